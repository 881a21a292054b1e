/*
 * Maps a server version string to a HiveJDBCServerVersion constant and answers feature questions
 * for that constant. parseServerVersion produces the constant, which callers then pass to the
 * supports methods; each of these switches on it to say whether describe table, protocol levels,
 * asynchronous calls or data types are available. Several methods ignore the version and return a
 * fixed answer. resolveDefaultAuthMech stands apart and picks an AuthMech from the server type and
 * transport mode in HiveJDBCSettings. The class holds no state.
 */
package com.amazon.hiveserver1.hive.core;

import com.amazon.hiveserver1.hivecommon.AuthMech;
import com.amazon.hiveserver1.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver1.hivecommon.IServerVersion;
import com.amazon.hiveserver1.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver1.hivecommon.TransportMode;

public class HiveJDBCServerVersionUtils implements IServerVersionUtils {

    /**
     * {@inheritDoc}
     */
    @Override
    public IServerVersion parseServerVersion(String hiveServerVersionString) {
        // Any exception in parsing yields H_0_14 rather than failing. This covers a
        // NullPointerException on a null string and a NumberFormatException on a non-numeric part,
        // so "0.x" gives H_0_14.
        try {
            // The dot is escaped because split takes a regex. For example "0.13.1" becomes
            // ["0","13","1"], and only the first two parts are read. A string made only of dots
            // splits to an empty array, skips this block and ends at H_0_9.
            final String[] versions = hiveServerVersionString.split("\\.");

            if (versions.length >= 1) {
                int major = Integer.parseInt(versions[0]);

                // With no second part the minor stays 0, so "0" gives H_0_9.
                int minor = 0;
                if (versions.length >= 2) {
                    minor = Integer.parseInt(versions[1]);
                }

                // Hive-0
                if (0 == major) {
                    // The chain covers every int minor, so a major of 0 always returns here. Any
                    // minor of 9 or less, including a negative one, gives H_0_9.
                    if (9 >= minor) {
                        return HiveJDBCServerVersion.H_0_9;
                    } else if (10 == minor) {
                        return HiveJDBCServerVersion.H_0_10;
                    } else if (11 == minor) {
                        return HiveJDBCServerVersion.H_0_11;
                    } else if (12 == minor) {
                        return HiveJDBCServerVersion.H_0_12;
                    } else if (13 == minor) {
                        return HiveJDBCServerVersion.H_0_13;
                    } else if (14 <= minor) {
                        // Minors above 14 also land here, so "0.20" gives H_0_14.
                        return HiveJDBCServerVersion.H_0_14;
                    }
                }

                // Default Hive Server Version.
                if (1 <= major) {
                    // Any major of 1 or more gives H_0_14, for example "2.3". A negative major
                    // such as "-1" matches neither branch and falls through to H_0_9.
                    return HiveJDBCServerVersion.H_0_14;
                }
            }
        } catch (Exception e) {
            // Don't throw an exception, just return default Hive Server Version.
            return HiveJDBCServerVersion.H_0_14;
        }

        // Default Hive Server Version.
        return HiveJDBCServerVersion.H_0_9;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AuthMech resolveDefaultAuthMech(HiveJDBCSettings settings) {
        // A null m_hiveServerType makes this enum switch throw NullPointerException, so settings
        // must carry a server type.
        switch (settings.m_hiveServerType) {
            case HiveServer1:
                return AuthMech.NOAUTH;
            case HiveServer2:
            // Any server type other than HiveServer1 goes through the transport mode check below.
            default:
                if (TransportMode.BINARY == settings.m_transportMode) {
                    return AuthMech.NOAUTH;
                }
                else if (TransportMode.HTTP == settings.m_transportMode)
                {
                	return AuthMech.UIDPWD;
                }
                else {
                    // SASL and a null transport mode both reach this branch.
                    return AuthMech.SASL_PLAIN_UID;
                }
        }
    }

    /**
     * Ignores the version: every version reports HTTP support.
     */
    @Override
    public boolean supportsHttpTransportMode(IServerVersion hiveServerVersion)
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsDescribeTable(IServerVersion hiveServerVersion) {
        // Each version switch below casts its argument to HiveJDBCServerVersion. Any other
        // IServerVersion implementation therefore throws ClassCastException, and null throws
        // NullPointerException. Here only H_0_9 is refused.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_9:
                return false;
            default:
                return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsV3Protocol(IServerVersion hiveServerVersion) {
        // V3 starts at H_0_12. V6, asynchronous operations, char length and decimal precision each
        // start at H_0_13.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsV6Protocol(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsAsynchronousOperations(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsCharLength(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsVarcharLength(IServerVersion hiveServerVersion) {
        // The set is the same as for the date and varchar types: H_0_12 and later.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsDecimalPrecisionAndScale(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeBinary(IServerVersion hiveServerVersion) {
        // Only the listed constants H_0_8 to H_0_14 get true. Timestamp below uses the same list.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_8:
            case H_0_9:
            case H_0_10:
            case H_0_11:
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeChar(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeDate(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeDecimal(IServerVersion hiveServerVersion) {
        // The decimal type starts at H_0_11, two steps before decimal precision and scale.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_11:
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeReal(IServerVersion hiveServerVersion) {
        // False for every version.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeTimestamp(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_8:
            case H_0_9:
            case H_0_10:
            case H_0_11:
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsTypeVarchar(IServerVersion hiveServerVersion) {
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsNestedDataTypes(IServerVersion hiveServerVersion) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsUnionDataTypes(IServerVersion hiveServerVersion) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsDMLstatement(IServerVersion hiveServerVersion) {
        // Only H_0_14 allows DML. That is also what parseServerVersion returns for unparseable
        // strings and majors of 1 or more, so such servers are treated as DML-capable.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hqlSupportsDefaultOuterJoin(IServerVersion hiveServerVersion) {
        // H_0_10 and H_0_11 are left out, so unlike the other checks this one does not grow with
        // the version.
        switch ((HiveJDBCServerVersion) hiveServerVersion) {
            case H_0_9:
            case H_0_12:
            case H_0_13:
            case H_0_14:
                return true;
            default:
                return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String supportsBackTickedAliases(IServerVersion hiveServerVersion, String str) {
        // In HS1 all versions support back ticked
        return "`" + str + "`";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportI16BufferForSmallInt(IServerVersion hiveServerVersion) {
        // In HS1 all versions use the I16 buffer for SmallInt
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportPushdownCatalogFilter(IServerVersion serverVersion) {
        // In HS1 all versions support pushdown catalog filter
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsAliasingInScalarFun(IServerVersion serverVersion) {
        // In HS1 all versions support aliasing in scalar functions
        return true;
    }

    /**
     * This method and the ones after it return a fixed value and never read their argument, so a
     * null version is accepted.
     */
    @Override
    public boolean supportsGetColumnsAPI(IServerVersion hiveServerVersion)
    {
        return true;
    }

    @Override
    public boolean supportsQueryCommentHints(IServerVersion hiveServerVersion)
    {
        return false;
    }

    /**
     * Takes no version at all, so the answer is the same for every server.
     */
    @Override
    public boolean isDisableLimitZeroForSimpleQuery()
    {
        return false;
    }

    @Override
    public boolean hasIssueWithNullTypeMetadata(IServerVersion hiveServerVersion)
    {
        return false;
    }

    @Override
    public boolean hasIssueWithNullTypeData(IServerVersion hiveServerVersion)
    {
        return false;
    }

    @Override
    public boolean supportsGetSchemasAPI(IServerVersion hiveServerVersion)
    {
        return true;
    }

    @Override
    public boolean supportsGetTablesAPI(IServerVersion hiveServerVersion)
    {
        return true;
    }
    
    @Override
    public boolean needsColumnTypeCastForInsert(IServerVersion hiveServerVersion)
    {
        return false;
    }

    @Override
    public boolean needsInsertOptimization(IServerVersion hiveServerVersion)
    {
        return false;
    }

    @Override
    public boolean supportsTimeOnlyTimestamp(IServerVersion hiveServerVersion)
    {
	    return false;
    }

    @Override
    public boolean supportsDateOnlyTimestamp(IServerVersion hiveServerVersion)
    {
	    return false;
    }

    /**
     * Always true, so callers always consult the transport mode.
     */
    @Override
    public boolean usesTransportMode() {
        return true;
    }
}
