package com.amazon.hiveserver2.jdbc.utils;

/**
 * Helpers that read the text of a query.
 */
public final class ParseQueryUtils {
  private ParseQueryUtils() {
  }

  /**
   * Drops the line (--) and block comments that stand outside string literals and quoted names.
   *
   * @param a_keepHints keep the block comments that are hints, written as &#47;*+ ... *&#47;.
   */
  public static String parseCommentsOnSingleQuery(String a_sql, boolean a_keepHints) {
    if (null == a_sql) {
      return null;
    }
    StringBuilder result = new StringBuilder(a_sql.length());
    int i = 0;
    while (i < a_sql.length()) {
      char c = a_sql.charAt(i);
      if (c == '\'' || c == '"' || c == '`') {
        int end = i + 1;
        while (end < a_sql.length() && a_sql.charAt(end) != c) {
          end += (a_sql.charAt(end) == '\\' && c != '`') ? 2 : 1;
        }
        // An unclosed quote runs to the end of the text. A trailing backslash can push end past
        // the length, and min clamps it back.
        end = Math.min(end + 1, a_sql.length());
        result.append(a_sql, i, end);
        i = end;
      } else if (a_sql.startsWith("--", i)) {
        int end = a_sql.indexOf('\n', i);
        // The newline itself is kept, so the next line does not join what came before.
        i = (end < 0) ? a_sql.length() : end;
      } else if (a_sql.startsWith("/*", i)) {
        int end = a_sql.indexOf("*/", i + 2);
        // An unclosed block comment takes the rest of the text.
        end = (end < 0) ? a_sql.length() : end + 2;
        if (a_keepHints && a_sql.startsWith("/*+", i)) {
          result.append(a_sql, i, end);
        } else {
          result.append(' ');
        }
        i = end;
      } else {
        result.append(c);
        i++;
      }
    }
    return result.toString().trim();
  }
}
