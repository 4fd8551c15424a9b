/*
 * Runs IBM i CL commands by calling a stored procedure over an existing DB2 connection instead of
 * a direct command connection. Each public method builds a CL command string and passes it to
 * runCommandviaDB2, which wraps it in an SQL CALL with the command text and its length. Failures
 * surface as exceptions from the DB object; the existence checks turn any exception into false.
 * Alias creation and removal use the same DB object, so it is shared by the command calls and the
 * alias work.
 */
package com.galsabex.as400;

import com.galsabex.db2.DB;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class CommandsViaDB2 {

    private final String db2CommandProcedure = "COOLSPV7R1.CP_EXCCMD";
    private final DB db2;

    public CommandsViaDB2(DB db2) {
        this.db2 = db2;
    }

    /**
     * Throws when no DB object was given; every other method that runs a command goes through
     * here, so all share this check.
     */
    private void runCommandviaDB2(String commandString) throws Exception {
        if (db2 == null) {
            throw new Exception("AS400 Error: not connected to DB2");
        }
        // Single quotes are doubled so the command fits in an SQL string literal; the length is
        // taken from the unescaped text, which is what SQL reads back, e.g. CHKOBJ OBJ(A/B) gives
        // ('CHKOBJ OBJ(A/B)',15.00000).
        String DML
                = "CALL "
                + db2CommandProcedure
                + "('"
                + commandString.replaceAll("'", "''") // escape single quotes
                + "',"
                + commandString.length()
                + ".00000"
                + ")";
        db2.doDML(DML);
    }

    public void addFileMember(String libraryName, String fileName, String memberName,
            String aliasName, String comment) throws Exception {

        String as400CommandString
                = "ADDPFM FILE(" + libraryName + "/" + fileName + ") "
                + "MBR(" + memberName + ") "
                + "TEXT('" + (comment == null ? "Imported by Galsabex" : comment.replaceAll("'", "''")) + "')";
        runCommandviaDB2(as400CommandString);
        // Create DB2 alias
        if (aliasName != null
                && !aliasName.trim().equals("")) {
            db2.createAlias(libraryName, fileName,
                    memberName, aliasName);
        }
    }

    public void removeFileMamber(String libraryName, String fileName, String memberName,
            String aliasName) throws Exception {

        // Drop DB2 alias
        if (db2 != null && aliasName != null
                && !aliasName.trim().equals("")) {
            db2.dropAlias(libraryName, aliasName);
        }

        // Remove member on AS400
        String as400CommandString
                = "RMVM FILE(" + libraryName + "/" + fileName + ") "
                + "MBR(" + memberName + ")";

        runCommandviaDB2(as400CommandString);
    }

    public void createPhysicalFile(String libraryName, String fileName,
            int maxMbrs, int initRecs, int incRecs, int maxIncs)
            throws Exception {

        String as400CommandString
                = "CRTPF FILE(" + libraryName + "/" + fileName + ") MBR(*NONE) "
                + "MAXMBRS(" + maxMbrs + ")  SIZE(" + initRecs + " " + incRecs + " " + maxIncs + ") "
                + "ALLOCATE(*YES) "
                + "TEXT('Created by Galsabex')";

        runCommandviaDB2(as400CommandString);
    }

    public void createMultiMemberPhysicalFileFromSingleMemberSourceFile(
            String fromLibrary, String fromFile,
            String toLibrary, String toFile,
            Integer maxMbrs, Integer initRecs,
            Integer incRecs, Integer maxIncs,
            String firstMemberName, String firstMemberComment) throws Exception {


        String cpyfCommand
                = "CPYF FROMFILE(" + fromLibrary + "/" + fromFile + ") "
                + "TOFILE(" + toLibrary + "/" + toFile + ") "
                + "MBROPT(*ADD) "
                + "CRTFILE(*YES)";
        String rnmmCommand
                = "RNMM FILE(" + toLibrary + "/" + toFile + ") "
                + "MBR(" + fromFile + ") "
                + "NEWMBR(" + firstMemberName + ")";
        StringBuilder chgpfCommand = new StringBuilder();
        chgpfCommand.append("CHGPF FILE(").append(toLibrary).append("/").append(toFile).append(")");
        // A null or -1 maxMbrs means *NOMAX; e.g. maxMbrs -1, initRecs 1000, incRecs null, maxIncs
        // 3 give MAXMBRS(*NOMAX) SIZE(1000 0 3).
        chgpfCommand.append(" MAXMBRS(").append((maxMbrs == null || maxMbrs == -1) ? "*NOMAX" : maxMbrs).append(")");
        // initRecs -1 removes the size limit, values from 1 up set it with missing parts as 0, and
        // null, 0 or other negatives leave SIZE as it is.
        if (initRecs != null && initRecs == -1) {
            chgpfCommand.append(" SIZE(*NOMAX)");
        } else if (initRecs != null && initRecs >= 1) {
            chgpfCommand.append(" SIZE(")
                    .append(initRecs)
                    .append(" ")
                    .append(incRecs == null ? "0" : incRecs)
                    .append(" ")
                    .append(maxIncs == null ? "0" : maxIncs).append(")");
        }

        runCommandviaDB2(cpyfCommand);
        runCommandviaDB2(rnmmCommand);
        runCommandviaDB2(chgpfCommand.toString());
        // A null comment is replaced with a default, so the member always gets text after the
        // rename.
        commentOnMember(toLibrary, toFile, firstMemberName, firstMemberComment == null ? "Imported by Galsabex" : firstMemberComment);
    }

    public void commentOnMember(String libraryName, String fileName, String memberName, String comment) throws Exception {
        if (comment == null) {
            return;
        }

        StringBuilder chgpfmCommand = new StringBuilder();
        // The comment is cut to its first 50 characters before quotes are doubled, so a doubled
        // quote is never split by the cut.
        chgpfmCommand.append("CHGPFM FILE(").append(libraryName).append("/").append(fileName).append(") ").
                append("MBR(").append(memberName).append(") ").
                append("TEXT('").append((comment.length() > 50) ? comment.substring(0, 50).replaceAll("'", "''") : comment.replaceAll("'", "''")).append("') ");
        runCommandviaDB2(chgpfmCommand.toString());
    }

    /**
     * Any exception, including a missing DB connection, is read as the member not existing.
     */
    public boolean memberExists(String library, String file, String member) {
        String as400CommandString
                = "CHKOBJ OBJ(" + library + "/" + file + ") OBJTYPE(*FILE) MBR(" + member + ")";
        try {
            runCommandviaDB2(as400CommandString);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Checks only the file object, so it returns true whether or not the file has any members.
     */
    public boolean fileExists(String library, String file) {
        String as400CommandString
                = "CHKOBJ OBJ(" + library + "/" + file + ") OBJTYPE(*FILE)";
        try {
            runCommandviaDB2(as400CommandString);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Logs on with fixed connection settings, runs one ADDPFM through the procedure call, and ends
     * the process with System.exit.
     */
    public static void main(String[] args) {
        DB db2 = new DB();
        try {
            db2.setUserName("DB2");
            db2.setPassword("PASSWORD");
            db2.setConnStr("jdbc:as400://172.16.14.1/UUBANISTS;naming=sql;errors=full");
            db2.logOn();
            String cmdString
                    = "ADDPFM FILE(UUBANISTS/WIXENEMAIL) "
                    + "MBR(WIXENEMAIL) "
                    + "TEXT('Imported by Galsabex')";
            CommandsViaDB2 execCommand = new CommandsViaDB2(db2);
            execCommand.runCommandviaDB2(cmdString);
        } catch (Exception ex) {
            Logger.getLogger(CommandsViaDB2.class.getName()).log(Level.SEVERE, null, ex);
        }
        System.exit(0);
    }
}
