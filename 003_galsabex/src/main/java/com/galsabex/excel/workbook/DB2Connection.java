package com.galsabex.excel.workbook;

public class DB2Connection
{

	public static String GetUsername()
	{
    // Missing system properties give an empty string, or localhost for the host, never null.
    String user = System.getProperty("com.galsabex.db2.u"); //User ID to connect to DB2 database
    if (user == null) { user=""; }
    return user;
	}

	public static String GetPassword()
	{
    String password = System.getProperty("com.galsabex.db2.p"); //Password to connect to DB2 database
    if (password == null) { password=""; }
    return password;
	}

	public static String GetHost()
	{
    String host = System.getProperty("com.galsabex.db2.h"); //Host of the DB2 database
    if (host == null) { host="localhost"; }
    return host;
	}

}
