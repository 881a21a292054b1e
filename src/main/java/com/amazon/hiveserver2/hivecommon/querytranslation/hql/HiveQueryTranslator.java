package com.amazon.hiveserver2.hivecommon.querytranslation.hql;

import com.amazon.hiveserver2.hivecommon.querytranslation.IQueryTranslator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates the JDBC escapes of a query into HiveQL: {fn ...}, {d ...}, {t ...}, {ts ...},
 * {oj ...}, {escape ...} and {call ...}, nested ones included. Literals, quoted names and comments
 * are left alone.
 */
public class HiveQueryTranslator implements IQueryTranslator {
  /** The JDBC scalar functions whose HiveQL names differ; the others keep their name. */
  private static final Map<String, String> s_functions = new HashMap<String, String>();

  /** {escape 'c'}, matched whole because a backslash there does not escape the quote. */
  private static final Pattern s_escapeClause = Pattern.compile("\\{\\s*escape\\s*'(.)'\\s*\\}", Pattern.CASE_INSENSITIVE);

  static {
    // Keys are upper case because the lookup upper-cases the function name first.
    s_functions.put("UCASE", "upper");
    s_functions.put("LCASE", "lower");
    s_functions.put("IFNULL", "coalesce");
    s_functions.put("CURDATE", "current_date");
    s_functions.put("NOW", "current_timestamp");
    s_functions.put("DAYOFMONTH", "day");
    s_functions.put("SUBSTRING", "substr");
    s_functions.put("DATABASE", "current_database");
    s_functions.put("USER", "current_user");
  }

  @Override
  public String translate(String a_sql, boolean a_defaultOuterJoin, String a_catalogToStrip) {
    // A SET command names settings such as hive.exec.parallel, not tables, and has no escapes.
    if (a_sql.trim().matches("(?is)set(\\s.*)?")) {
      return a_sql;
    }
    StringBuilder out = new StringBuilder(a_sql.length());
    int i = 0;
    while (i < a_sql.length()) {
      char c = a_sql.charAt(i);
      int end;
      if (c == '\'' || c == '"' || c == '`') {
        end = skipQuoted(a_sql, i);
        // A backquoted catalog name is dropped together with the dot after it: `cat`.db.t becomes
        // db.t.
        if (c == '`' && isCatalog(a_sql.substring(i, end), a_sql, end, a_catalogToStrip)) {
          i = end + 1;
          continue;
        }
      } else if (a_sql.startsWith("--", i)) {
        // A line comment runs up to the newline, which the next pass copies. Without a newline it
        // runs to the end of the query.
        end = (a_sql.indexOf('\n', i) < 0) ? a_sql.length() : a_sql.indexOf('\n', i);
      } else if (a_sql.startsWith("/*", i)) {
        // An unclosed block comment takes the rest of the query.
        end = (a_sql.indexOf("*/", i) < 0) ? a_sql.length() : a_sql.indexOf("*/", i) + 2;
      } else if (c == '{' && s_escapeClause.matcher(a_sql).region(i, a_sql.length()).lookingAt()) {
        Matcher clause = s_escapeClause.matcher(a_sql).region(i, a_sql.length());
        clause.lookingAt();
        escapeLikePattern(clause.group(1), out);
        i = clause.end();
        continue;
      } else if (c == '{') {
        end = closingBrace(a_sql, i);
        // The body excludes both braces. translateEscape translates it again, so nested escapes
        // are handled from the inside out.
        translateEscape(a_sql.substring(i + 1, end - 1).trim(), a_defaultOuterJoin, a_catalogToStrip, out);
        i = end;
        continue;
      } else if (Character.isJavaIdentifierStart(c)) {
        end = i;
        while (end < a_sql.length() && Character.isJavaIdentifierPart(a_sql.charAt(end))) {
          end++;
        }
        if (isCatalog(a_sql.substring(i, end), a_sql, end, a_catalogToStrip)) {
          i = end + 1;
          continue;
        }
      } else {
        end = i + 1;
      }
      out.append(a_sql, i, end);
      i = end;
    }
    return out.toString();
  }

  /**
   * @return whether the name is the catalog to strip and starts a three-part name.
   */
  private static boolean isCatalog(String a_name, String a_sql, int a_end, String a_catalog) {
    String name = a_name.startsWith("`") ? a_name.substring(1, a_name.length() - 1) : a_name;
    // With catalog "hive", "hive.db.t" is stripped because two more parts follow. "hive.t" is kept
    // because only one part follows.
    return null != a_catalog && name.equalsIgnoreCase(a_catalog) && a_sql.startsWith(".", a_end)
        && a_sql.indexOf('.', a_end + 1) > a_end + 1 && a_sql.substring(a_end + 1).matches("(?s)(`[^`]+`|\\w+)\\..*");
  }

  /** @return the index after the literal or quoted name that starts at a_start. */
  private static int skipQuoted(String a_sql, int a_start) {
    char quote = a_sql.charAt(a_start);
    int i = a_start + 1;
    while (i < a_sql.length() && a_sql.charAt(i) != quote) {
      // A backslash skips the next character in literals but not in backquoted names. An unclosed
      // quote runs to the end of the query.
      i += (a_sql.charAt(i) == '\\' && quote != '`') ? 2 : 1;
    }
    return Math.min(i + 1, a_sql.length());
  }

  /** @return the index after the brace that closes the one at a_start. */
  private static int closingBrace(String a_sql, int a_start) {
    int depth = 0;
    int i = a_start;
    while (i < a_sql.length()) {
      char c = a_sql.charAt(i);
      if (c == '\'' || c == '"' || c == '`') {
        i = skipQuoted(a_sql, i);
        continue;
      }
      // Quoted text is skipped above, so braces inside literals never change the depth. Without a
      // closing brace the end of the query is returned.
      depth += (c == '{') ? 1 : (c == '}') ? -1 : 0;
      i++;
      if (0 == depth) {
        return i;
      }
    }
    return a_sql.length();
  }

  private void translateEscape(String a_body, boolean a_defaultOuterJoin, String a_catalog, StringBuilder a_out) {
    // The keyword ends at whitespace, a parenthesis or a quote, so a literal may follow it without
    // a space.
    String keyword = a_body.split("[\\s(']", 2)[0];
    String rest = translate(a_body.substring(keyword.length()).trim(), a_defaultOuterJoin, a_catalog);
    switch (keyword.toLowerCase(Locale.ROOT)) {
      case "fn":
        String name = rest.split("[\\s(]", 2)[0];
        String arguments = rest.substring(name.length()).trim();
        String hiveName = s_functions.get(name.toUpperCase(Locale.ROOT));
        if (null == hiveName) {
          a_out.append(rest);
        } else if (name.equalsIgnoreCase("CURDATE") || name.equalsIgnoreCase("NOW")) {
          a_out.append(hiveName);
        } else {
          a_out.append(hiveName).append(arguments);
        }
        break;
      case "d":
        a_out.append("DATE ").append(rest);
        break;
      case "t":
        a_out.append(rest);
        break;
      case "ts":
        a_out.append("TIMESTAMP ").append(rest);
        break;
      case "oj":
        // A server without the short outer join form needs the OUTER keyword written out.
        a_out.append(a_defaultOuterJoin ? rest : rest.replaceAll("(?i)\\b(LEFT|RIGHT|FULL)\\s+JOIN\\b", "$1 OUTER JOIN"));
        break;
      case "call":
        a_out.append("SELECT ").append(rest);
        break;
      default:
        // An unknown keyword is written back with its braces and its untranslated body.
        a_out.append('{').append(a_body).append('}');
    }
  }

  /**
   * HiveQL's LIKE has no ESCAPE clause and always escapes with a backslash: the escape character
   * of the last pattern before the clause becomes an escaped backslash, and the clause is dropped.
   */
  private static void escapeLikePattern(String a_escape, StringBuilder a_out) {
    // Finds the last quoted literal already written. With fewer than two quotes in the output,
    // nothing is replaced.
    int end = a_out.lastIndexOf("'");
    int start = (end > 0) ? a_out.lastIndexOf("'", end - 1) : -1;
    if (start >= 0 && !a_escape.equals("\\")) {
      a_out.replace(start + 1, end, a_out.substring(start + 1, end).replace(a_escape, "\\\\"));
    }
    // Trailing whitespace is trimmed so nothing is left where the dropped clause stood.
    while (a_out.length() > 0 && Character.isWhitespace(a_out.charAt(a_out.length() - 1))) {
      a_out.setLength(a_out.length() - 1);
    }
  }
}
