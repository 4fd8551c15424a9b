package com.ibm.as400.access;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in for IBM's jt400 JDBC driver, which talks to a real IBM i. This one serves jdbc:as400://<host>/<LIB>
// URLs for this machine only, from an embedded H2 database in DB2 mode kept in the JVM's memory: the library
// is the default schema (made when first named), SQL goes to H2 with the DB2-for-i forms H2 lacks rewritten,
// and CALL <lib>.CP_EXCCMD runs a CL command (CommandCall). Physical files and their members: see CommandCall.
public class AS400JDBCDriver extends org.h2.Driver {

	private static final String H2_URL = "jdbc:h2:mem:as400;MODE=DB2;DB_CLOSE_DELAY=-1";

	static {
		try {
			DriverManager.registerDriver(new AS400JDBCDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:as400:");
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		Matcher m = Pattern.compile("jdbc:as400://([^/;]*)/?([^;]*).*").matcher(url);
		if (!m.matches())
			return null;
		if (!isThisMachine(m.group(1)))
			throw new SQLException("The system " + m.group(1) + " cannot be reached: only this machine is served.", "08001");
		if (isEmpty(info.getProperty("user")) || isEmpty(info.getProperty("password")))
			throw new SQLException("Sign-on to " + m.group(1) + " refused: a user and a password are required.", "28000");
		Connection c = system();
		if (!m.group(2).isEmpty())
			try (Statement s = c.createStatement()) {
				String library = CommandCall.quote(m.group(2).toUpperCase(Locale.ROOT));
				s.execute("CREATE SCHEMA IF NOT EXISTS " + library);
				s.execute("SET SCHEMA " + library);
			}
		return (Connection) wrap(c, Connection.class, c);
	}

	static Connection system() throws SQLException {
		Connection c = DriverManager.getConnection(H2_URL);
		try (Statement s = c.createStatement()) {
			s.execute("CREATE ALIAS IF NOT EXISTS PUBLIC.CP_EXCCMD FOR '" + CommandCall.class.getName() + ".exccmd'");
		}
		return c;
	}

	private static boolean isThisMachine(String host) {
		if (Set.of("localhost", "127.0.0.1", "::1", "[::1]").contains(host.toLowerCase(Locale.ROOT)))
			return true;
		try {
			return host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName());
		} catch (UnknownHostException e) {
			return false;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	// Hands every call on to H2, rewriting the SQL of the statements it prepares or runs.
	private static Object wrap(Object target, Class<?> type, Connection c) {
		return Proxy.newProxyInstance(AS400JDBCDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (args != null && args[0] instanceof String && method.getName().matches("prepare.*|execute.*|addBatch"))
				args[0] = rewrite(c, (String) args[0]);
			// A date or timestamp parameter goes in by its calendar fields, as JDBC reads it; H2 would count its
			// milliseconds in the proleptic Gregorian calendar, which moves days before 1582 (0001-01-01).
			if (method.getName().matches("setDate|setTimestamp") && args.length == 2 && args[1] != null) {
				args[1] = args[1] instanceof Timestamp ? ((Timestamp) args[1]).toLocalDateTime() : ((Date) args[1]).toLocalDate();
				method = PreparedStatement.class.getMethod("setObject", int.class, Object.class);
			}
			try {
				Object result = method.invoke(target, args);
				return method.getReturnType().getSimpleName().matches("(Prepared)?Statement") ? wrap(result, method.getReturnType(), c) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	private static String rewrite(Connection c, String sql) throws SQLException {
		if (sql.matches("(?is)\\s*CALL\\s+\\w+\\.CP_EXCCMD\\s*\\(.*"))
			return sql.replaceFirst("(?i)\\w+\\.CP_EXCCMD", "PUBLIC.CP_EXCCMD");
		Matcher m = Pattern.compile("(?i)\\s*CREATE\\s+ALIAS\\s+(\\w+\\.\\w+)\\s+FOR\\s+(\\w+)\\.(\\w+)\\s*(?:\\(\\s*(\\w+)\\s*\\))?\\s*").matcher(sql);
		if (m.matches())
			return "CREATE SYNONYM " + m.group(1) + " FOR " + CommandCall.memberTable(c, up(m.group(2)), up(m.group(3)), up(m.group(4)));
		m = Pattern.compile("(?i)\\s*DROP\\s+TABLE\\s+(\\w+)\\.(\\w+)\\s*").matcher(sql);
		if (m.matches())
			return sql + CommandCall.forget(up(m.group(1)), up(m.group(2)));
		// A NOT NULL WITH DEFAULT with no value gets the type's default: blanks, zero or the current date/time.
		return Pattern.compile("(?i)(\\w+)(\\s*\\([\\d,\\s]*\\))?\\s+NOT\\s+NULL\\s+WITH\\s+DEFAULT(?=\\s*(,|\\)|$))")
			.matcher(sql.replaceAll("(?i)\\s+CCSID\\s+\\d+", "").replaceAll("(?i)\\b(VAR)?GRAPHIC\\b", "$1CHAR"))
			.replaceAll(r -> {
				String type = up(r.group(1));
				return "$0 " + (type.endsWith("CHAR") ? "''" : type.matches("DATE|TIME|TIMESTAMP") ? "CURRENT_" + type : "0");
			})
			.replaceAll("(?i)\\bWITH\\s+DEFAULT\\b", "DEFAULT")
			.replaceAll("(?i)^\\s*DROP\\s+ALIAS\\b", "DROP SYNONYM")
			.replaceAll("(?i)\\bSYSIBM\\.(COLUMNS|TABLES)\\b", "INFORMATION_SCHEMA.$1");
	}

	private static String up(String name) {
		return name == null ? null : name.toUpperCase(Locale.ROOT);
	}
}
