package com.amazon.hiveserver1.hivecommon.api;

import com.amazon.hiveserver1.hivecommon.DatabaseMeatadataInfo;
import com.amazon.hiveserver2.dsi.core.interfaces.IResult;
import com.amazon.hiveserver2.dsi.core.interfaces.IStatement;
import com.amazon.hiveserver2.dsi.core.utilities.MetadataSourceID;
import com.amazon.hiveserver2.support.exceptions.ErrorException;

/**
 * A session with a HiveServer1.
 */
public interface IHiveClient
{
    /**
     * @param in_owner the statement that runs the query; null if none.
     * @return the result, or null when the query gives no result set.
     */
    IResult executeQuery(String in_query, IStatement in_owner) throws ErrorException;

    /**
     * Runs a query whose result, if any, is not read.
     */
    void executeUpdate(String in_query, IStatement in_owner) throws ErrorException;

    /**
     * Asks the server for metadata: SCHEMAS, TABLES, COLUMNS, FUNCTIONS or TABLE_TYPES, with the
     * rows of the JDBC columns.
     */
    IResult getMetadata(MetadataSourceID in_source, String... in_restrictions) throws ErrorException;

    /**
     * Closes the link to the server and throws nothing.
     */
    void closeSession();

    /**
     * The product name and version that JDBC metadata reports for this session.
     */
    DatabaseMeatadataInfo getDatabaseMetadataInfo();
}
