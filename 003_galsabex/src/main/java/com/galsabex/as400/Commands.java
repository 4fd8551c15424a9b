/*
 * Runs IBM i CL commands through one toolbox CommandCall bound to one AS400 object, building each
 * command string from the caller's library, file and member names. The constructor calls connect,
 * which creates both objects together, and disconnect sets as400 back to null, which each command
 * method checks before doing anything. Each command runs synchronously, and on failure the first
 * message the system returned is put into the thrown exception. Adding and removing members can
 * also create or drop a DB2 alias through a passed DB object.
 */
package com.galsabex.as400;

import com.galsabex.db2.DB;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Commands {

    /**
     * Null before the first connect and after disconnect; every command method throws on null
     * instead of using a released system object.
     */
    private AS400 as400 = null;
    /**
     * Recreated by connect alongside as400; methods only use it after confirming as400 is not
     * null.
     */
    private CommandCall as400Command;

    public Commands() {
        connect();
    }

    public void addFileMember(String libraryName, String fileName, String memberName,
            DB db2, String aliasName, String comment) throws Exception {

        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        // A null comment falls back to a default text, and single quotes in a given comment are
        // doubled so they stay inside the quoted TEXT parameter, e.g. it's becomes it''s.
        String as400CommandString
                = "ADDPFM FILE(" + libraryName + "/" + fileName + ") "
                + "MBR(" + memberName + ") "
                + "TEXT('" + (comment == null ? "Added by Galsabex" : comment.replaceAll("'", "''")) + "')";

        boolean commandSucceeded
                = as400Command.run(as400CommandString);
        AS400Message[] messagelist
                = as400Command.getMessageList();
        // run returns false when the command ends with an error, and the first message then
        // explains why.
        if (!commandSucceeded) {
            throw new Exception("AS400 ADDPFM command failed: " + messagelist[0]);
        }

        // Create DB2 alias
        if (db2 != null && aliasName != null
                && !aliasName.trim().equals("")) {
            db2.createAlias(libraryName, fileName,
                    memberName, aliasName);
        }
    }

    public void removeFileMamber(String libraryName, String fileName, String memberName,
            DB db2, String aliasName) throws Exception {

        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        // Drop DB2 alias
        if (db2 != null && aliasName != null
                && !aliasName.trim().equals("")) {
            db2.dropAlias(libraryName, aliasName);
        }

        // Remove member on AS400
        String as400CommandString
                = "RMVM FILE(" + libraryName + "/" + fileName + ") "
                + "MBR(" + memberName + ")";

        boolean commandSucceeded
                = as400Command.run(as400CommandString);
        AS400Message[] messagelist
                = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 RMVM command failed: " + messagelist[0]);
        }
    }

    public void createPhysicalFile(String libraryName, String fileName,
            int maxMbrs, int initRecs, int incRecs, int maxIncs)
            throws Exception {

        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        // MBR(*NONE) creates the file with no members, so members must be added afterwards; e.g.
        // initRecs 1000, incRecs 500, maxIncs 3 give SIZE(1000 500 3).
        String as400CommandString
                = "CRTPF FILE(" + libraryName + "/" + fileName + ") MBR(*NONE) "
                + "MAXMBRS(" + maxMbrs + ")  SIZE(" + initRecs + " " + incRecs + " " + maxIncs + ") "
                + "ALLOCATE(*YES) "
                + "TEXT('Created by Galsabex')";

        boolean commandSucceeded
                = as400Command.run(as400CommandString);
        AS400Message[] messagelist
                = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 CRTPF command failed: " + messagelist[0]);
        }
    }

    public void createMultiMemberPhysicalFileFromSinglememberSourceFile(
            String fromLibrary, String fromFile,
            String toLibrary, String toFile,
            Integer maxMbrs, Integer initRecs,
            Integer incRecs, Integer maxIncs,
            String firstMemberName) throws Exception {

        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        // CPYF with CRTFILE(*YES) creates the target file when it is missing and adds the copied
        // records to it.
        String cpyfCommand
                = "CPYF FROMFILE(" + fromLibrary + "/" + fromFile + ") "
                + "TOFILE(" + toLibrary + "/" + toFile + ") "
                + "MBROPT(*ADD) "
                + "CRTFILE(*YES)";
        // The member created by the copy is expected to carry the source file's name, so it is
        // renamed to the requested first member name.
        String rnmmCommand
                = "RNMM FILE(" + toLibrary + "/" + toFile + ") "
                + "MBR(" + fromFile + ") "
                + "NEWMBR(" + firstMemberName + ")";
        StringBuilder chgpfCommand = new StringBuilder();
        chgpfCommand.append("CHGPF FILE(").append(toLibrary).append("/").append(toFile).append(")");
        // A null maxMbrs becomes *NOMAX, and SIZE is only changed when all three size values are
        // given, so one missing value keeps the current size.
        chgpfCommand.append(" MAXMBRS(").append(maxMbrs == null ? "*NOMAX" : maxMbrs).append(")");
        if (initRecs != null && incRecs != null && maxIncs != null) {
            chgpfCommand.append(" SIZE(").append(initRecs).append(" ").append(incRecs).append(" ").append(maxIncs).append(")");
        }

        // The three commands run in order and stop at the first failure, so the rename and change
        // only happen once the copy exists.
        boolean commandSucceeded
                = as400Command.run(cpyfCommand);
        AS400Message[] messagelist
                = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 CPYF command failed: " + messagelist[0]);
        }

        commandSucceeded = as400Command.run(rnmmCommand);
        messagelist = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 RNMM command failed: " + messagelist[0]);
        }

        commandSucceeded = as400Command.run(chgpfCommand.toString());
        messagelist = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 CHGPF command failed: " + messagelist[0]);
        }
    }

    /**
     * CHKOBJ only succeeds when the file and the member both exist; any failure, including
     * authority errors, gives false without reading the messages.
     */
    public boolean doesMemberExist(String library, String file, String member) throws Exception {
        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        String as400CommandString
                = "CHKOBJ OBJ(" + library + "/" + file + ") OBJTYPE(*FILE) MBR(" + member + ")";

        boolean commandSucceeded
                = as400Command.run(as400CommandString);
        if (commandSucceeded) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs any CL command string as given, with no escaping or changes.
     */
    public void run(String command) throws Exception {
        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        boolean commandSucceeded
                = as400Command.run(command);
        AS400Message[] messagelist
                = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 command failed: " + messagelist[0]);
        }
    }

    public void qShell(String command) throws Exception {
        if (as400 == null) {
            throw new Exception("AS400 Error: not connected");
        }

        // The whole shell command goes inside one quoted CMD parameter, so its single quotes are
        // doubled, e.g. echo 'a' becomes QSH CMD('echo ''a''').
        String as400CommandString = "QSH CMD('" + command.replace("'", "''") + "')";

        boolean commandSucceeded
                = as400Command.run(as400CommandString);
        AS400Message[] messagelist
                = as400Command.getMessageList();
        if (!commandSucceeded) {
            throw new Exception("AS400 QSH command failed: " + messagelist[0]);
        }
    }

    /**
     * Calling it again is harmless because the null check skips the second release.
     */
    public void disconnect() {
        if (as400 != null) {
            as400.disconnectAllServices();
            as400 = null;
        }
    }

    /**
     * Releasing an existing connection first means reconnecting never leaves an older connection
     * open; a new CommandCall is made so it targets the new object.
     */
    public void connect() {
        if (as400 != null) {
            as400.disconnectAllServices();
        }

        as400 = new AS400();
        as400Command = new CommandCall(as400);
    }

    /**
     * Runs a removal of all members of one fixed file and then ends the process with System.exit.
     */
    public static void main(String[] args) {
        try {
            String cmdString
                    = "ADDPFM FILE(UUBANISTS/WIXENEMAIL) "
                    + "MBR(WIXENEMAIL) "
                    + "TEXT('Imported by Galsabex')";
            cmdString = "RMVM FILE(UUBANISTS/WIXENEMAIL) MBR(*ALL)";
            new Commands().run( cmdString );
        } catch (Exception ex) {
            Logger.getLogger(CommandsViaDB2.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.exit(0);
    }
}
