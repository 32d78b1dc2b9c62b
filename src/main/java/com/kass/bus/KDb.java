package com.kass.bus;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.jdbcx.JdbcConnectionPool;

/**
 * The database of the models: H2 in the data directory (system property kass.data),
 * created from kass-schema.sql at start. Calls join the thread's open transaction.
 */
public class KDb {

    private static JdbcConnectionPool pool;
    private static final ThreadLocal<Connection> TX = new ThreadLocal<Connection>();

    /** The data directory: database, file store and other data of the program. */
    public static File dataDir() {
        return new File(System.getProperty("kass.data", "target/kass-data")).getAbsoluteFile();
    }

    static synchronized void start() throws Exception {
        if (pool != null) return;
        File dir = new File(dataDir(), "db");
        dir.mkdirs();
        pool = JdbcConnectionPool.create("jdbc:h2:" + new File(dir, "kass").getPath() + ";AUTO_SERVER=FALSE", "sa", "");
        pool.setMaxConnections(50);
        StringBuilder sql = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(KDb.class.getResourceAsStream("/kass-schema.sql"), "UTF-8"));
             Connection c = pool.getConnection(); Statement st = c.createStatement()) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().startsWith("--")) continue;
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    st.execute(sql.toString().trim().replaceAll(";$", ""));
                    sql.setLength(0);
                }
            }
        }
    }

    static synchronized void stop() {
        if (pool != null) pool.dispose();
        pool = null;
    }

    private static Connection open() throws SQLException {
        Connection c = TX.get();
        return c != null ? c : pool.getConnection();
    }

    private static void close(Connection c) throws SQLException {
        if (c != TX.get()) c.close();
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) ps.setObject(i + 1, params[i]);
        return ps;
    }

    /** All rows of a query, each column as text. */
    public static List<String[]> list(String sql, Object... params) throws SQLException {
        Connection c = open();
        try (PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
            int n = rs.getMetaData().getColumnCount();
            List<String[]> rows = new ArrayList<String[]>();
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) row[i] = rs.getString(i + 1);
                rows.add(row);
            }
            return rows;
        } finally {
            close(c);
        }
    }

    /** The rows of a query, or null when there is none. */
    public static String[][] table(String sql, Object... params) throws SQLException {
        List<String[]> rows = list(sql, params);
        return rows.isEmpty() ? null : rows.toArray(new String[0][]);
    }

    /** The first column of a query, or null when there is no row. */
    public static String[] column(String sql, Object... params) throws SQLException {
        List<String[]> rows = list(sql, params);
        if (rows.isEmpty()) return null;
        String[] r = new String[rows.size()];
        for (int i = 0; i < r.length; i++) r[i] = rows.get(i)[0];
        return r;
    }

    /** The first column of the first row, or null. */
    public static String value(String sql, Object... params) throws SQLException {
        List<String[]> rows = list(sql, params);
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    public static int update(String sql, Object... params) throws SQLException {
        Connection c = open();
        try (PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        } finally {
            close(c);
        }
    }

    /** True while the thread has an open transaction. */
    public static boolean inTransaction() {
        return TX.get() != null;
    }

    static void begin() {
        if (TX.get() != null) return;
        try {
            Connection c = pool.getConnection();
            c.setAutoCommit(false);
            TX.set(c);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    static void commit() {
        end(true);
    }

    static void rollback() {
        end(false);
    }

    private static void end(boolean commit) {
        Connection c = TX.get();
        if (c == null) return;
        TX.remove();
        try {
            try {
                if (commit) c.commit();
                else c.rollback();
                c.setAutoCommit(true);
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
