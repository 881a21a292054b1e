/*
 * Turns the version string reported by a Hive server into a HiveJDBCServerVersion level, then
 * answers, per level, which protocol features, data types and SQL forms the driver may use. The
 * level-based queries cast their argument to HiveJDBCServerVersion, so they expect a level such as
 * parseServerVersion returns; any other IServerVersion implementation makes them throw
 * ClassCastException. The remaining queries ignore the version and return fixed answers.
 * resolveDefaultAuthMech reads only the connection settings.
 */
package com.amazon.hiveserver2.hive.core;

import com.amazon.hiveserver2.hivecommon.AuthMech;
import com.amazon.hiveserver2.hivecommon.HiveJDBCSettings;
import com.amazon.hiveserver2.hivecommon.IServerVersion;
import com.amazon.hiveserver2.hivecommon.IServerVersionUtils;
import com.amazon.hiveserver2.hivecommon.TransportMode;

public class HiveJDBCServerVersionUtils implements IServerVersionUtils {

  /**
   * Convert the server version returned by a connection, ie. the version of Hive.
   * This version currently should be in the form <major>.<minor>.<...>.
   * Versions that cannot be parsed are treated as H_0_14; versions that parse but match no known
   * level are treated as H_0_9.
   *
   * @param a_serverVersionStr A string representing the server version.
   * @return the matching server version.
   */
  public IServerVersion parseServerVersion(final String a_serverVersionStr) {
      // Any exception while parsing lands in the catch and yields H_0_14, the highest level
      // handled here. That covers a null string and a non-numeric major or minor part, so "0.x"
      // maps to H_0_14 even though its major is 0.
      try {
          String[] split = a_serverVersionStr.split("\\.");
          // split drops trailing empty strings, so an input of only dots such as "." gives an
          // empty array, skips this block and falls to H_0_9. An empty string gives one empty
          // element, and its parseInt throws.
          if (split.length >= 1) {
              int first = Integer.parseInt(split[0]);
              // A missing minor part counts as 0, so "0" maps to H_0_9 and "3" maps to H_0_14.
              int second = 0;
              if (split.length >= 2) {
                  second = Integer.parseInt(split[1]);
              }

              // For major 0 the branches cover every minor value: up to 9 gives H_0_9 (so 0.5 is
              // treated like 0.9), 10 to 13 map one to one, and 14 or more gives H_0_14. For
              // example, "0.13.1" splits to [0, 13, 1] and returns H_0_13. Parts after the minor
              // are never read.
              if (0 == first) {
                  if (9 >= second) {
                      return HiveJDBCServerVersion.H_0_9;
                  } else if (10 == second) {
                      return HiveJDBCServerVersion.H_0_10;
                  } else if (11 == second) {
                      return HiveJDBCServerVersion.H_0_11;
                  }else if (12 == second) {
                      return HiveJDBCServerVersion.H_0_12;
                  } else if (13 == second) {
                      return HiveJDBCServerVersion.H_0_13;
                  } else if (14 <= second) {
                      return HiveJDBCServerVersion.H_0_14;
                  }

              }

              // Any major of 1 or above, for example "2.3.4", is treated as H_0_14 and so gets
              // every feature that level enables.
              if (1 <= first) {
                  return HiveJDBCServerVersion.H_0_14;
              }
          }
      } catch (Exception e) {
          return HiveJDBCServerVersion.H_0_14;
      }
      // Reached only for a negative major such as "-1.0", or when split returns no parts.
      return HiveJDBCServerVersion.H_0_9;
  }

  @Override
  public AuthMech resolveDefaultAuthMech(final HiveJDBCSettings a_settings) {
    // m_hiveServerType must be set, because switching on a null enum throws NullPointerException.
    // HiveServer1 always gets NOAUTH. Otherwise BINARY gives NOAUTH, HTTP gives UIDPWD, and SASL
    // or an unset transport mode falls through to SASL_PLAIN_UID.
    switch (a_settings.m_hiveServerType) {
    case HiveServer1:
      return AuthMech.NOAUTH;
    default:
      if (TransportMode.BINARY == a_settings.m_transportMode) {
        return AuthMech.NOAUTH;
      } else if (TransportMode.HTTP == a_settings.m_transportMode) {
        return AuthMech.UIDPWD;
      }

      return AuthMech.SASL_PLAIN_UID;
    }
  }

  @Override
  public boolean supportsHttpTransportMode(final IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean supportsDescribeTable(final IServerVersion a_version) {
    // Only H_0_9 is excluded; every other level, H_0_8 included, returns true.
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_9:
      return false;
    }

    return true;
  }

  @Override
  public boolean supportsV3Protocol(final IServerVersion a_version) {
    // True from H_0_12 upward. The V6 and asynchronous checks start one level later, at H_0_13.
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_12:
    case H_0_13:
    case H_0_14:
      return true;
    default:
      // Not supported by other versions
      return false;
    }
  }

  @Override
  public boolean supportsV6Protocol(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_13:
    case H_0_14:
      return true;
    default:
      // Not supported by other versions
      return false;
    }
  }

  @Override
  public boolean supportsAsynchronousOperations(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_13:
    case H_0_14:
      return true;
    default:
      // Not supported by other versions
      return false;
    }
  }

  @Override
  public boolean supportsCharLength(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_13:
    case H_0_14:
      return true;
    default:
      // Not supported by other versions
      return false;
    }
  }

  @Override
  public boolean supportsVarcharLength(final IServerVersion a_version) {
    // Varchar length metadata starts at H_0_12, matching supportsTypeVarchar, while char length
    // starts at H_0_13, matching supportsTypeChar.
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_12:
    case H_0_13:
    case H_0_14:
      return true;
    default:
      // Not supported by other versions
      return false;
    }
  }

  @Override
  public boolean supportsDecimalPrecisionAndScale(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_13:
    case H_0_14:
      return true;
    default:
      // Not supported by other versions
      return false;
    }
  }

  @Override
  public boolean supportsTypeBinary(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    // Every level named in this class returns true; the default branch answers false for any other
    // constant of the enum.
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

  @Override
  public boolean supportsTypeChar(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_13:
    case H_0_14:
      return true;
    default:
      return false;
    }
  }

  @Override
  public boolean supportsTypeDate(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_12:
    case H_0_13:
    case H_0_14:
      return true;
    default:
      return false;
    }
  }

  @Override
  public boolean supportsTypeDecimal(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    // Decimal is reported from H_0_11, but precision and scale metadata only from H_0_13 (see
    // supportsDecimalPrecisionAndScale).
    case H_0_11:
    case H_0_12:
    case H_0_13:
    case H_0_14:
      return true;
    default:
      return false;
    }
  }

  @Override
  public boolean supportsTypeReal(IServerVersion a_version) {
    // Fixed false for every version, unlike the other type checks.
    return false;
  }

  @Override
  public boolean supportsTypeTimestamp(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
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

  @Override
  public boolean supportsTypeVarchar(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    case H_0_12:
    case H_0_13:
    case H_0_14:
      return true;
    default:
      return false;
    }
  }

  @Override
  public boolean supportsNestedDataTypes(IServerVersion a_version) {
      return true;
  }

  @Override
  public boolean supportsUnionDataTypes(IServerVersion a_version) {
      return true;
  }

  @Override
  public boolean supportsDMLstatement(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
      // Only H_0_14 allows DML. That level also covers any server with major version 1 or higher
      // and any unparseable version string.
      case H_0_14:
        return true;
      default:
        return false;
    }
  }

  @Override
  public boolean hqlSupportsDefaultOuterJoin(final IServerVersion a_version) {
    switch ((HiveJDBCServerVersion) a_version) {
    // Not a contiguous range: H_0_9 and H_0_12 onward return true, while H_0_8, H_0_10 and H_0_11
    // return false.
    case H_0_9:
    case H_0_12:
    case H_0_13:
    case H_0_14:
      return true;
    default:
      return false;
    }
  }

  @Override
  public String supportsBackTickedAliases(final IServerVersion a_version, final String a_alias) {
    // Wraps the alias in backticks for every version, so "total" becomes "`total`". The char
    // operand is joined as text because the other operand is a String.
    return '`' + a_alias + '`'; //$NON-NLS-1$
  }

  @Override
  public boolean supportI16BufferForSmallInt(IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean supportPushdownCatalogFilter(IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean supportsAliasingInScalarFun(IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean supportsGetColumnsAPI(IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean supportsQueryCommentHints(IServerVersion a_version) {
    return false;
  }

  @Override
  public boolean isDisableLimitZeroForSimpleQuery() {
    return false;
  }

  @Override
  public boolean hasIssueWithNullTypeMetadata(IServerVersion a_version) {
    return false;
  }

  @Override
  public boolean hasIssueWithNullTypeData(IServerVersion a_version) {
    return false;
  }

  @Override
  public boolean supportsGetSchemasAPI(IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean supportsGetTablesAPI(IServerVersion a_version) {
    return true;
  }

  @Override
  public boolean needsColumnTypeCastForInsert(IServerVersion a_version) {
    return false;
  }

  @Override
  public boolean needsInsertOptimization(IServerVersion a_version) {
    return false;
  }

  @Override
  public boolean supportsTimeOnlyTimestamp(IServerVersion a_version) {
    return false;
  }
  
  @Override
  public boolean supportsDateOnlyTimestamp(IServerVersion a_version) {
    return false;
  }

  /**
   * Fixed true, consistent with resolveDefaultAuthMech choosing its answer from m_transportMode.
   */
  @Override
  public boolean usesTransportMode() {
    return true;
  }
}
