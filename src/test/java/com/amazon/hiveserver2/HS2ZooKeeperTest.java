package com.amazon.hiveserver2;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HS2ZooKeeperTest extends HS2TestBase {
  @Test
  void discoversAServerThroughZooKeeper(@TempDir Path a_folder) throws Exception {
    ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
    factory.startup(new ZooKeeperServer(a_folder.toFile(), a_folder.toFile(), 2000));
    String quorum = "127.0.0.1:" + factory.getLocalPort();
    try (ZooKeeper zooKeeper = new ZooKeeper(quorum, 10000, event -> { })) {
      zooKeeper.create("/hiveserver2", new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      zooKeeper.create("/empty", new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
      // A registration whose server is gone is skipped for the live one.
      zooKeeper.create("/hiveserver2/serverUri=127.0.0.1:1;version=1.2.1;sequence=0000000000", new byte[0],
          ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
      zooKeeper.create("/hiveserver2/sequence=0000000001", ("serverUri=127.0.0.1:" + s_server.getPort())
          .getBytes(StandardCharsets.UTF_8), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
      try (Connection connection = DriverManager.getConnection("jdbc:hive2://zk=" + quorum + "/hiveserver2;AuthMech=0")) {
        assertTrue(connection.createStatement().executeQuery("select 1").next());
      }
      SQLException error = assertThrows(SQLException.class,
          () -> DriverManager.getConnection("jdbc:hive2://zk=" + quorum + "/empty;AuthMech=0"));
      assertTrue(error.getMessage().contains("ZooKeeper"), error.getMessage());
    } finally {
      factory.shutdown();
    }
  }
}
