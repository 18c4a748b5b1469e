/*
 * Per-name lookup record shared between threads, holding one tier profile for each of the three
 * sites.
 */
package dev.torvitec.kiwitier.data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fields are volatile so that values written by one thread are visible to readers. currentName
 * starts equal to requestedName and state starts at LOADING.
 */
@Environment(EnvType.CLIENT) public final class PlayerData{@Environment(EnvType.CLIENT) public enum State{LOADING,READY,NOT_FOUND,FAILED}public final String requestedName;public volatile String currentName,uuid,previousName;public volatile byte[]skinPng;public volatile State state=State.LOADING;public volatile boolean providersStarted;public final SiteProfile mc=new SiteProfile(SiteProfile.Site.MC),kiwi=new SiteProfile(SiteProfile.Site.KIWI),pvp=new SiteProfile(SiteProfile.Site.PVP);public PlayerData(String n){requestedName=n;currentName=n;}}
