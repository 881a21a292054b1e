package com.amazon.hiveserver2.hivecommon.querytranslation.hql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.hiveserver2.jdbc.utils.ParseQueryUtils;

import org.junit.jupiter.api.Test;

class HiveQueryTranslatorTest {
  private final HiveQueryTranslator m_translator = new HiveQueryTranslator();

  @Test
  void translatesNestedEscapesAndLeavesLiteralsAlone() {
    assertEquals("select upper(lower('X')), current_date, substr('abc', 2), '{fn ucase(x)}', `{d}`",
        m_translator.translate("select {fn UCASE({fn lcase('X')})}, {fn curdate()}, {fn SUBSTRING('abc', 2)}, '{fn ucase(x)}', `{d}`", true, null));
    assertEquals("select '10:11:12', {unknown x}", m_translator.translate("select {t '10:11:12'}, {unknown x}", true, null));
  }

  @Test
  void writesOuterJoinsOutWhereTheServerNeedsIt() {
    String query = "select * from {oj a LEFT JOIN b on a.x = b.x}";
    assertEquals("select * from a LEFT JOIN b on a.x = b.x", m_translator.translate(query, true, null));
    assertEquals("select * from a LEFT OUTER JOIN b on a.x = b.x", m_translator.translate(query, false, null));
  }

  @Test
  void likeEscapesBecomeBackslashes() {
    assertEquals("select 1 where a like 'x\\\\_%'", m_translator.translate("select 1 where a like 'x!_%' {escape '!'}", true, null));
    assertEquals("select 1 where a like 'x\\_%'", m_translator.translate("select 1 where a like 'x\\_%' {escape '\\'}", true, null));
  }

  @Test
  void stripsTheCatalogFromThreePartNamesOnly() {
    assertEquals("select * from db.t join `db`.`u` join Hive.v where c = 'Hive.db.t'",
        m_translator.translate("select * from Hive.db.t join `hive`.`db`.`u` join Hive.v where c = 'Hive.db.t'", true, "Hive"));
    assertEquals("select * from Hive.db.t", m_translator.translate("select * from Hive.db.t", true, null));
    assertEquals("set hive.exec.parallel", m_translator.translate("set hive.exec.parallel", true, "Hive"));
  }

  @Test
  void commentsAreDroppedButHintsKeptOnRequest() {
    assertEquals("select /*+ MAPJOIN(a) */ 1   from a",
        ParseQueryUtils.parseCommentsOnSingleQuery("select /*+ MAPJOIN(a) */ 1 /* c */ from a -- end", true));
  }
}
