package com.dratetia.aqua;

import static org.junit.Assert.assertEquals;

import com.dratetia.aqua.config.RemoteConfigManager;
import kotlin.Pair;
import org.junit.Test;

/** The remote force-update setting asks for an update only when forced and newer than this version (4.2.119). */
public class ForceUpdateTest {
  @Test
  public void onlyAForcedNewerVersionAsksForAnUpdate() {
    RemoteConfigManager config = RemoteConfigManager.INSTANCE;
    assertEquals(new Pair<>(true, true), config.parseForceUpdate("{\"forced\":true,\"session_purge\":true,\"version\":\"4.2.120\"}"));
    assertEquals(new Pair<>(false, false), config.parseForceUpdate("{\"forced\":true,\"session_purge\":true,\"version\":\"4.2.20\"}"));
    assertEquals(new Pair<>(false, false), config.parseForceUpdate("{\"forced\":false,\"version\":\"5.0.0\"}"));
  }
}
