/*
 * Static lookup tables keyed by SNS type string, filled once in the static initializer, plus
 * isBound, which reports whether a buddy's external id map has settings for a type. Values are
 * boxed resource ids or booleans that callers cast and unbox, so a type missing from a map fails
 * at the lookup. HashMap lookups match case exactly, even though some callers compare types with
 * equalsIgnoreCase.
 */
package com.xiaomi.channel.common.sns;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.data.ExternalIdMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the supported SNS type strings to their icons, titles and flags.
 */
public final class SnsTypeRegistry {
  public static final String SINA_WEIBO = "SINA_WEIBO";
  public static final String SINA_WEIBO_MIBA = "SINA_WEIBO_MIBA";
  public static final String FACEBOOK = "FB";
  public static final String TWITTER = "TW";
  public static final String K0 = "K0";
  public static final String RE = "RE";
  public static final String OPEN_QQ = "OPEN_QQ";

  /**
   * Icon for an unbound type, while selectedIcons holds the bound one; both Weibo types share
   * their icons and title.
   */
  public static final HashMap bindIcons = new HashMap();
  public static final HashMap selectedIcons = new HashMap();
  public static final HashMap titles = new HashMap();
  /**
   * Callers test only for a key, so the true values do not matter; TW and K0 are left out.
   */
  public static final HashMap bindableFlags = new HashMap();
  /**
   * Numeric codes for a subset of the types; the other types have no entry.
   */
  protected static final Map typeCodes = new HashMap();

  static {
    /* Map the types to their respective icon. */
    bindIcons.put(SINA_WEIBO, DrawableRes.sns_weibo_icon);
    bindIcons.put(SINA_WEIBO_MIBA, DrawableRes.sns_weibo_icon);
    bindIcons.put(RE, DrawableRes.sns_re_icon);
    bindIcons.put(FACEBOOK, DrawableRes.sns_fb_icon);
    bindIcons.put(TWITTER, DrawableRes.sns_tw_icon);
    bindIcons.put(K0, DrawableRes.sns_k0_icon);
    bindIcons.put(OPEN_QQ, DrawableRes.sns_qq_icon);

    selectedIcons.put(SINA_WEIBO, DrawableRes.sns_weibo_icon_selected);
    selectedIcons.put(SINA_WEIBO_MIBA, DrawableRes.sns_weibo_icon_selected);
    selectedIcons.put(RE, DrawableRes.sns_re_icon_selected);
    selectedIcons.put(FACEBOOK, DrawableRes.sns_fb_icon_selected);
    selectedIcons.put(TWITTER, DrawableRes.sns_tw_icon_selected);
    selectedIcons.put(K0, DrawableRes.sns_k0_icon_selected);
    selectedIcons.put(OPEN_QQ, DrawableRes.sns_qq_icon_selected);

    titles.put(SINA_WEIBO, StringRes.sns_sina_weibo);
    titles.put(SINA_WEIBO_MIBA, StringRes.sns_sina_weibo);
    titles.put(RE, StringRes.sns_re);
    titles.put(FACEBOOK, StringRes.sns_fb);
    titles.put(TWITTER, StringRes.sns_tw);
    titles.put(K0, StringRes.sns_k0);
    titles.put(OPEN_QQ, StringRes.sns_open_qq);

    bindableFlags.put(SINA_WEIBO, true);
    bindableFlags.put(SINA_WEIBO_MIBA, true);
    bindableFlags.put(RE, true);
    bindableFlags.put(FACEBOOK, true);
    bindableFlags.put(OPEN_QQ, true);

    typeCodes.put(RE, 13);
    typeCodes.put(FACEBOOK, 14);
    typeCodes.put(FACEBOOK, 15);
    typeCodes.put(TWITTER, 16);
    typeCodes.put(SINA_WEIBO, 17);
  }

  /**
   * Created eagerly; the private constructor prevents other instances, and the object holds no
   * state of its own.
   */
  protected final static SnsTypeRegistry instance = new SnsTypeRegistry();

  private SnsTypeRegistry() {
  }

  public static SnsTypeRegistry getInstance() {
    return instance;
  }
  public static boolean isBound(BuddyEntry buddy, String snsType) {
    ExternalIdMap ids = buddy.getExternalIdMap();
    // A null map counts as unbound; a null buddy throws, in this overload and the one below.
    return null != ids && ids.hasSettings(snsType);
  }
  public static boolean isBound(BuddyEntryDetail buddy, String snsType) {
    return isBound(buddy.entry, snsType);
  }
}
