package com.zenvolor.bully;

/** The game's build settings. */
public final class WarSettings {
  public static final boolean GameServiceLog = false;
}
