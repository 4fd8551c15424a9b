package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.SQLException;

// Stand-in for IBM's jt400 AS400 (a sign-on to an IBM i host): here, a connection to the in-memory IBM i of
// AS400JDBCDriver, opened when a CommandCall first needs it.
public class AS400 {

	private Connection connection;

	public AS400() {
	}

	Connection connection() throws SQLException {
		if (connection == null)
			connection = AS400JDBCDriver.system();
		return connection;
	}

	public void disconnectAllServices() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException e) {
		}
		connection = null;
	}
}
