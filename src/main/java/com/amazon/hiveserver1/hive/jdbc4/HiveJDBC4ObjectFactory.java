/*
 * Subclasses JDBC4ObjectFactory and overrides its five protected creation methods. Each override
 * passes its arguments unchanged to the superclass, so the connections, statements, prepared and
 * callable statements and metadata objects it returns are exactly those the superclass builds. Any
 * SQLException from the superclass propagates unchanged.
 */
package com.amazon.hiveserver1.hive.jdbc4;

import com.amazon.hiveserver2.dsi.core.interfaces.IConnection;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.jdbc.common.SCallableStatement;
import com.amazon.hiveserver2.jdbc.common.SConnection;
import com.amazon.hiveserver2.jdbc.common.SDatabaseMetaData;
import com.amazon.hiveserver2.jdbc.common.SPreparedStatement;
import com.amazon.hiveserver2.jdbc.common.SStatement;
import com.amazon.hiveserver2.jdbc.jdbc4.JDBC4ObjectFactory;
import com.amazon.hiveserver2.support.ILogger;

import java.sql.SQLException;

/**
 * Object Factory for the current JDBC API.
 */
public class HiveJDBC4ObjectFactory extends JDBC4ObjectFactory {
    /**
     * {@inheritDoc}
     */
    @Override
    protected SCallableStatement createCallableStatement(
            final String in_sql, final IStatement in_statement, final SConnection in_connection,
            final int in_forwardOnly)
            throws SQLException {
        // The SQL text and forward-only flag reach the superclass as given; nothing is checked or
        // altered at this level.
        return super.createCallableStatement(in_sql, in_statement, in_connection, in_forwardOnly);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SConnection createConnection(final IConnection in_connection, final String in_url) throws SQLException {
        // The URL is handed on untouched, so any parsing of it happens in the superclass.
        return super.createConnection(in_connection, in_url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SDatabaseMetaData createDatabaseMetaData(final SConnection in_connection, final ILogger in_log)
            throws SQLException {
        return super.createDatabaseMetaData(in_connection, in_log);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SPreparedStatement createPreparedStatement(
            final String in_sql, final IStatement in_statement, final SConnection in_connection,
            final int in_forwardOnly)
            throws SQLException {
        return super.createPreparedStatement(in_sql, in_statement, in_connection, in_forwardOnly);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected SStatement createStatement(
            final IStatement in_statement, final SConnection in_connection, final int in_forwardOnly)
            throws SQLException {
        return super.createStatement(in_statement, in_connection, in_forwardOnly);
    }
}
