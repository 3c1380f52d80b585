/*
 * Runs real external programs. Before any test, a MariaDB server is set up in a fresh directory
 * under target, and it is stopped after all tests. MySQLUtil and DBUtil work against that server,
 * NTServiceUtil works through the sc command, and RuntimeUtil runs shell scripts. The server port
 * comes from the MYSQL_TCP_PORT environment variable and the service states from files in
 * SC_STATE_DIR, so both must be set.
 */
package com.raldalin.common.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.raldalin.common.io.FileUtil;
import com.raldalin.common.util.RuntimeUtil;
import com.raldalin.common.util.SystemUnsupportException;
import com.raldalin.util.ntservice.IllegalStateException;
import com.raldalin.util.ntservice.NTServiceUtil;
import com.raldalin.util.ntservice.NoSuchInternalServiceException;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs that run other programs: MySQLUtil and DBUtil against a MariaDB server this test starts
 * on 127.0.0.1 (port MYSQL_TCP_PORT, data under target/), NTServiceUtil through the stubs/bin/sc
 * stand-in, and RuntimeUtil.exec.
 */
public class SystemCommandsTest {
	/**
	 * Absolute, because the server's datadir, socket and pid paths are built from it.
	 */
	private static final File DIR = new File("target/mariadb").getAbsoluteFile();
	private static Process s_server;

	/**
	 * Starts a command with stderr merged into a log beside DIR, and fails the test unless the
	 * command exits with 0.
	 */
	private static void run(String... _command) throws Exception {
		Process process = new ProcessBuilder(_command).redirectErrorStream(true)
				.redirectOutput(new File(DIR.getParentFile(), "mariadb-install.log")).start();
		assertEquals(0, process.waitFor());
	}

	@BeforeClass
	public static void startMariaDB() throws Exception {
		// Wiping the directory first gives each run a freshly initialized server.
		FileUtil.deleteDir(DIR);
		DIR.mkdirs();
		String sUser = "--user=" + System.getProperty("user.name");
		run("mariadb-install-db", "--no-defaults", "--datadir=" + DIR + "/data", sUser,
				"--auth-root-authentication-method=normal", "--skip-test-db");
		s_server = new ProcessBuilder("mariadbd", "--no-defaults", "--datadir=" + DIR + "/data", sUser,
				"--socket=" + DIR + "/mysqld.sock", "--pid-file=" + DIR + "/mysqld.pid",
				"--bind-address=127.0.0.1", "--port=" + System.getenv("MYSQL_TCP_PORT"))
				.redirectErrorStream(true).redirectOutput(new File(DIR, "server.log")).start();
		// The server takes time to accept connections, so connecting is retried every 200 ms.
		// After 101 attempts, about twenty seconds, the last SQLException is rethrown.
		for (int i = 0; ; i++) {
			try (Connection connection = connect("root", "");
					Statement statement = connection.createStatement()) {
				// Creates the fixtures: a user with full rights, the shop database with two
				// tables, and an empty database.
				statement.execute("create user tester@'%' identified by 'secret'");
				statement.execute("grant all on *.* to tester@'%'");
				statement.execute("create database shop");
				statement.execute("create table shop.items (id int)");
				statement.execute("create table shop.orders (id int)");
				statement.execute("create database empty_db");
				break;
			} catch (java.sql.SQLException ex) {
				if (i == 100) throw ex;
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopMariaDB() throws Exception {
		if (s_server != null) {
			// destroy then waitFor, so the server has exited before the class finishes.
			s_server.destroy();
			s_server.waitFor();
		}
	}

	private static Connection connect(String _sUser, String _sPassword) throws Exception {
		// The URL names no database, so queries name their schema, as in shop.items below.
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:" + System.getenv("MYSQL_TCP_PORT") + "/", _sUser, _sPassword);
	}

	@Test
	public void mysqlListsTablesAndBuildsCommands() throws Exception {
		// shop lists its two tables, empty_db gives an empty array, and an unknown database gives
		// NoSuchDatabaseException 602.
		assertArrayEquals(new String[] { "items", "orders" }, MySQLUtil.showTables("mysql", "tester", "secret", "shop"));
		assertEquals(0, MySQLUtil.showTables("mysql", "tester", "secret", "empty_db").length);
		try {
			MySQLUtil.showTables("mysql", "tester", "secret", "no_such_db");
			fail();
		} catch (NoSuchDatabaseException ex) {
			assertEquals(602, ex.getErrNo());
		}
		// The program path is quoted, and the password follows -p with no space.
		assertEquals("\"C:\\mysql\\bin\\mysql\" -u root -ppw -e \"use shop;show tables;\"",
				MySQLUtil.generateShowTablesSQL("C:\\mysql\\bin\\mysql", "root", "pw", "shop"));
		// Database and table names are backquoted, and the tables are joined with commas.
		assertEquals("\"mysql\" -u root -ppw -e \"backup table `shop`.`items`,`shop`.`orders` to 'C:/backup'\"",
				MySQLUtil.generateBackupSQL("mysql", "root", "pw", "shop", new String[] { "items", "orders" }, "C:/backup"));
	}

	@Test
	public void dbUtilClosesResultSetAndStatement() throws Exception {
		try (Connection connection = connect("tester", "secret")) {
			Statement statement = connection.createStatement();
			ResultSet rs = statement.executeQuery("select id from shop.items");
			// DBUtil.close closes both the result set and the statement; with all three arguments
			// null it must not throw.
			DBUtil.close(rs, statement, Logger.getLogger(SystemCommandsTest.class));
			assertTrue(rs.isClosed());
			assertTrue(statement.isClosed());
			DBUtil.close(null, null, null);
		}
	}

	@Test
	public void ntServicesThroughSc() throws Exception {
		// Each service is a file named after it: the first line holds its state, the second its
		// binary path.
		File states = new File(System.getenv("SC_STATE_DIR"));
		states.mkdirs();
		Files.write(new File(states, "My Service").toPath(), "STOPPED\n\"C:\\Program Files\\My App\\app.exe\"\n".getBytes());
		// sc shows a path without blanks unquoted, often with arguments
		Files.write(new File(states, "Plain").toPath(), "RUNNING\nC:\\Windows\\system32\\svchost.exe -k netsvcs\n".getBytes());
		// getBinaryPath returns the directory of the executable, without quotes or arguments.
		assertEquals("C:\\Windows\\system32", NTServiceUtil.getBinaryPath("Plain"));
		assertTrue(NTServiceUtil.isStoped("My Service"));
		assertFalse(NTServiceUtil.isStarted("My Service"));
		assertEquals("C:\\Program Files\\My App", NTServiceUtil.getBinaryPath("My Service"));

		assertTrue(NTServiceUtil.start("My Service"));
		assertTrue(NTServiceUtil.isStarted("My Service"));
		// This is the ntservice IllegalStateException, not java.lang's: starting a running service
		// gives 806, and stopping a stopped one carries the message stop.
		try {
			NTServiceUtil.start("My Service");
			fail();
		} catch (IllegalStateException ex) {
			assertEquals(806, ex.getErrNo());
		}
		assertTrue(NTServiceUtil.stop("My Service"));
		assertTrue(NTServiceUtil.isStoped("My Service"));
		try {
			NTServiceUtil.stop("My Service");
			fail();
		} catch (IllegalStateException ex) {
			assertEquals("stop", ex.getMyMessage());
		}
		try {
			// An unknown service gives NoSuchInternalServiceException 805.
			NTServiceUtil.isStarted("No Such Service");
			fail();
		} catch (NoSuchInternalServiceException ex) {
			assertEquals(805, ex.getErrNo());
		}
	}

	@Test(timeout = 30000)
	public void execReturnsErrorThenOutputLines() throws Exception {
		// ${IFS} keeps each shell script one word with no blanks, and the shell expands it to a
		// separator. Lines written to stderr come back before stdout lines.
		String[] lines = RuntimeUtil.exec("sh -c echo${IFS}out;echo${IFS}err>&2");
		assertArrayEquals(new String[] { "err", "out" }, lines);
		// output that starts late is kept
		assertArrayEquals(new String[] { "late" }, RuntimeUtil.exec("sh -c sleep${IFS}1.5;echo${IFS}late"));
		// more output than a pipe holds, after an error line
		lines = RuntimeUtil.exec("sh -c echo${IFS}err>&2;seq${IFS}20000");
		// The 20000 lines from seq plus the one error line.
		assertEquals(20001, lines.length);
		assertEquals("err", lines[0]);
		assertEquals("20000", lines[20000]);
		try {
			// A program that cannot be started gives SystemUnsupportException 804.
			RuntimeUtil.exec("no-such-program-here");
			fail();
		} catch (SystemUnsupportException ex) {
			assertEquals(804, ex.getErrNo());
		}
	}
}
