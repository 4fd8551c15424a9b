package com.ibm.as400.access;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for IBM's jt400 CommandCall, which runs a CL command on an IBM i. This one carries out the few commands
// the project sends (CPYF, RNMM, ADDPFM, RMVM, CHGPF, CHGPFM, CHKOBJ) on the in-memory IBM i of AS400JDBCDriver.
// A physical file LIB/FILE is the H2 table LIB.FILE, which holds its first member, so SQL on the file reads that
// member; each further member M is the H2 table LIB."FILE(M)" with the same columns.
public class CommandCall {

	// The members of each file, first member first, with their text. A file not listed yet has one member named as the file.
	private static final Map<String, LinkedHashMap<String, String>> FILES = new HashMap<>();
	private final AS400 system;
	private AS400Message[] messages = {};

	public CommandCall(AS400 system) {
		this.system = system;
	}

	public boolean run(String command) {
		try {
			execute(system.connection(), command);
			messages = new AS400Message[0];
			return true;
		} catch (SQLException e) {
			messages = new AS400Message[] { new AS400Message(e.getMessage()) };
			return false;
		}
	}

	public AS400Message[] getMessageList() {
		return messages;
	}

	// H2 runs this for CALL <lib>.CP_EXCCMD('command', length) (see AS400JDBCDriver).
	public static void exccmd(Connection c, String command, BigDecimal length) throws SQLException {
		execute(c, command);
	}

	private static void execute(Connection c, String command) throws SQLException {
		String verb = command.trim().split("\\s+")[0].toUpperCase(Locale.ROOT);
		if (!List.of("CPYF", "RNMM", "ADDPFM", "RMVM", "CHGPF", "CHGPFM", "CHKOBJ").contains(verb))
			throw new SQLException("Command " + verb + " is not supported here.");
		Map<String, String> p = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)\\(('(?:[^']|'')*'|[^)]*)\\)").matcher(command);
		while (m.find()) {
			String v = m.group(2).trim();
			p.put(m.group(1).toUpperCase(Locale.ROOT), v.startsWith("'") ? v.substring(1, v.length() - 1).replace("''", "'") : v.toUpperCase(Locale.ROOT));
		}
		String[] f = p.get(verb.equals("CPYF") ? "TOFILE" : verb.equals("CHKOBJ") ? "OBJ" : "FILE").split("/");
		String lib = f[0], file = f[1], mbr = p.get("MBR");
		LinkedHashMap<String, String> members = verb.equals("CPYF") ? members(c, lib, file) : file(c, lib, file);
		switch (verb) {
			// OBJTYPE is never read, so OBJ is always looked up as a physical file, whereas CHKOBJ
			// on IBM i checks an object of the type OBJTYPE names.
			case "CHKOBJ":
				if (mbr != null)
					member(members, lib, file, mbr);
				break;
			case "CHGPF": // MAXMBRS and SIZE set no limits here
				break;
			case "CHGPFM":
				members.put(member(members, lib, file, mbr), p.get("TEXT"));
				break;
			case "ADDPFM":
				if (members.containsKey(mbr))
					throw new SQLException("Member " + mbr + " already exists in file " + file + " in library " + lib + ".");
				if (!members.isEmpty())
					copyFormat(c, quote(lib, file), quote(lib, file + "(" + mbr + ")"));
				members.put(mbr, p.get("TEXT"));
				break;
			case "RMVM":
				if (!member(members, lib, file, mbr).equals(first(members)))
					sql(c, "DROP TABLE " + table(lib, file, members, mbr));
				else if (members.size() == 1)
					sql(c, "DELETE FROM " + quote(lib, file));
				else {
					sql(c, "DROP TABLE " + quote(lib, file));
					sql(c, "ALTER TABLE " + quote(lib, file + "(" + members.keySet().toArray()[1] + ")") + " RENAME TO " + quote(file));
				}
				members.remove(mbr);
				break;
			case "RNMM":
				String to = p.get("NEWMBR");
				if (members.containsKey(to))
					throw new SQLException("Member " + to + " already exists in file " + file + " in library " + lib + ".");
				if (!member(members, lib, file, mbr).equals(first(members)))
					sql(c, "ALTER TABLE " + table(lib, file, members, mbr) + " RENAME TO " + quote(file + "(" + to + ")"));
				LinkedHashMap<String, String> renamed = new LinkedHashMap<>();
				members.forEach((k, v) -> renamed.put(k.equals(mbr) ? to : k, v));
				FILES.put(lib + "/" + file, renamed);
				break;
			case "CPYF":
				String[] from = p.get("FROMFILE").split("/");
				String fromMember = first(file(c, from[0], from[1]));
				if (members == null && "*YES".equals(p.get("CRTFILE")) && fromMember != null) {
					copyFormat(c, quote(from[0], from[1]), quote(lib, file));
					FILES.put(lib + "/" + file, members = new LinkedHashMap<>());
					members.put(fromMember, null);
				}
				if (fromMember == null || file(c, lib, file).isEmpty())
					throw new SQLException("File " + (fromMember == null ? from[1] : file) + " has no member.");
				// FROMMBR, TOMBR and MBROPT are never read, so rows always go from the first
				// member and are added to the first member, whereas CPYF on IBM i honours those
				// parameters.
				sql(c, "INSERT INTO " + quote(lib, file) + " SELECT * FROM " + quote(from[0], from[1]));
				break;
		}
	}

	// The H2 table of a member (the file's first member when member is null), for an alias over it.
	static String memberTable(Connection c, String lib, String file, String member) throws SQLException {
		LinkedHashMap<String, String> members = file(c, lib, file);
		return member == null ? quote(lib, file) : table(lib, file, members, member(members, lib, file, member));
	}

	// Forgets a file that SQL drops, and names the tables of its further members to be dropped with it.
	static String forget(String lib, String file) {
		StringBuilder tables = new StringBuilder();
		LinkedHashMap<String, String> members = FILES.remove(lib + "/" + file);
		if (members != null)
			members.keySet().stream().skip(1).forEach(m -> tables.append(", ").append(quote(lib, file + "(" + m + ")")));
		return tables.toString();
	}

	static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private static String quote(String lib, String table) {
		return quote(lib) + "." + quote(table);
	}

	private static LinkedHashMap<String, String> members(Connection c, String lib, String file) throws SQLException {
		LinkedHashMap<String, String> members = FILES.get(lib + "/" + file);
		if (members == null)
			try (PreparedStatement s = c.prepareStatement("SELECT 1 FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND TABLE_TYPE = 'BASE TABLE'")) {
				s.setString(1, lib);
				s.setString(2, file);
				try (ResultSet r = s.executeQuery()) {
					if (r.next()) {
						FILES.put(lib + "/" + file, members = new LinkedHashMap<>());
						members.put(file, null);
					}
				}
			}
		return members;
	}

	private static LinkedHashMap<String, String> file(Connection c, String lib, String file) throws SQLException {
		LinkedHashMap<String, String> members = members(c, lib, file);
		if (members == null)
			throw new SQLException("File " + file + " in library " + lib + " not found.");
		return members;
	}

	private static String member(LinkedHashMap<String, String> members, String lib, String file, String member) throws SQLException {
		if (!members.containsKey(member))
			throw new SQLException("Member " + member + " file " + file + " in library " + lib + " not found.");
		return member;
	}

	private static String first(LinkedHashMap<String, String> members) {
		return members.isEmpty() ? null : members.keySet().iterator().next();
	}

	private static String table(String lib, String file, LinkedHashMap<String, String> members, String member) {
		return quote(lib, member.equals(first(members)) ? file : file + "(" + member + ")");
	}

	// Makes an empty table with the columns, types, defaults and nullability of another.
	private static void copyFormat(Connection c, String from, String to) throws SQLException {
		String ddl = null;
		try (Statement s = c.createStatement(); ResultSet r = s.executeQuery("SCRIPT NODATA NOSETTINGS TABLE " + from)) {
			while (r.next())
				if (r.getString(1).startsWith("CREATE MEMORY TABLE " + from))
					ddl = "CREATE TABLE " + to + r.getString(1).substring(("CREATE MEMORY TABLE " + from).length());
		}
		sql(c, ddl);
	}

	private static void sql(Connection c, String sql) throws SQLException {
		try (Statement s = c.createStatement()) {
			s.execute(sql);
		}
	}
}
