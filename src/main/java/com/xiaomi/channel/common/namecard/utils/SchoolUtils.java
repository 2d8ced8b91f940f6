/*
 * Static helpers for the school editor. They build and search the string arrays shown by the
 * wheels, and they write single buddy fields through the BuddyManager singleton. They also start
 * picker activities for a result with the request codes that
 * SchoolSettingActivity.onActivityResult matches.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.GuideFindBlurActivity;
import com.xiaomi.channel.common.controls.GuideFindUniversityControlActivity;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.BuddyManager;

public class SchoolUtils
{
  /**
   * Case-insensitive linear search. It gives -1 for an empty value or a null array, the index of
   * the first match otherwise, and the array length when nothing matches. For example, 2001 in a
   * list starting at 1900 gives 101.
   */
  public static int findIndex(String paramString, String[] paramArrayOfString)
  {
    int i = 0;
    if ((!TextUtils.isEmpty(paramString)) && (paramArrayOfString != null))
    {
      int j = paramArrayOfString.length;
      // ends at the array length when nothing matches
      for (int k = 0; (k < j) && (!paramString.equalsIgnoreCase(paramArrayOfString[k])); k++)
        i++;
    }
    else
    {
      i = -1;
    }
    return i;
  }

  public static BuddyEntryDetail updateBuddyField(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    // Writes one column, named by the second argument, for the buddy named by the first argument,
    // then reads the detail back. It returns null when there is no BuddyManager instance.
    ContentValues localContentValues = new ContentValues();
    BuddyEntryDetail localBuddyEntryDetail = null;
    localContentValues.put(paramString2, paramString3);
    if (getBuddyManager() != null)
    {
      getBuddyManager().updateBuddy(paramContext, localContentValues, paramString1);
      localBuddyEntryDetail = getBuddyManager().getBuddyDetail(paramString1, paramContext);
    }
    return localBuddyEntryDetail;
  }

  public static BuddyManager getBuddyManager()
  {
    // Looked up on every call rather than cached, so each helper call asks for the instance again.
    return BuddyManager.getInstance();
  }

  /**
   * The result comes back with requestCodeDepartment, which the school editor routes to
   * loadIntentValues.
   */
  public static void startUniversityPicker(Activity paramActivity, String paramString, int paramInt)
  {
    Intent localIntent = new Intent(paramActivity, GuideFindUniversityControlActivity.class);
    localIntent.putExtra("extra_title", StringRes.university_title);
    localIntent.putExtra("extra_default", paramString);
    localIntent.putExtra("operation_type", paramInt);
    paramActivity.startActivityForResult(localIntent, GuideFindUniversityControlActivity.requestCodeDepartment);
  }

  public static boolean isEditable(Context paramContext, BuddyEntryDetail paramBuddyEntryDetail)
  {
    // True only for a non-null detail whose entry type is 4, or whose account, with its domain
    // stripped, equals the current account id.
    boolean bool = false;
    String str = AccountHelper.getInstance().getAccountId();
    if ((paramBuddyEntryDetail != null) && ((paramBuddyEntryDetail.entry.entryType == 4) || (TextUtils.equals(str, AccountNameUtils.stripDomain(paramBuddyEntryDetail.entry.account)))))
      bool = true;
    return bool;
  }

  /**
   * Inclusive range as strings; for example, 1900 to 1903 gives four entries. A start after the
   * end gives null.
   */
  public static String[] buildRange(int paramInt1, int paramInt2)
  {
    String[] arrayOfString;
    if (paramInt1 > paramInt2)
    {
      arrayOfString = null;
    }
    else
    {
      arrayOfString = new String[1 + (paramInt2 - paramInt1)];
      int i = 1 + (paramInt2 - paramInt1);
      for (int j = 0; j < i; j++)
        arrayOfString[j] = String.valueOf(paramInt1 + j);
    }
    return arrayOfString;
  }

  /**
   * Requires start <= split <= end, otherwise it returns null. The array holds start through
   * split, then the string resource, then split+1 through end. For example, 1900, 2024 and 2022
   * give 126 entries with the resource at index 123.
   */
  public static String[] buildRangeWithOther(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int m = 0;
    String[] arrayOfString;
    if ((paramInt1 <= paramInt2) && (paramInt1 <= paramInt3) && (paramInt3 <= paramInt2))
    {
      arrayOfString = new String[2 + (paramInt2 - paramInt1)];
      int j;
      for (j = 0; j < 1 + (paramInt3 - paramInt1); j++)
        arrayOfString[j] = String.valueOf(paramInt1 + j);
      // extra entry after paramInt3, followed by the remaining values
      arrayOfString[j] = paramContext.getString(paramInt4);
      j++;
      // m counts the years after the split; they are placed after the extra entry.
      for (; m < paramInt2 - paramInt3; m++)
        arrayOfString[(m + j)] = String.valueOf(paramInt3 + 1 + m);
    }
    else
    {
      arrayOfString = null;
    }
    return arrayOfString;
  }

  public static void startTypeOneEditor(Activity paramActivity, String paramString, int paramInt)
  {
    // This editor answers with requestCodeUniversity, while the type 3 editor below uses
    // requestCodeCollege, so the two results can be told apart.
    Intent localIntent = new Intent(paramActivity, GuideFindBlurActivity.class);
    localIntent.putExtra("type", 1);
    localIntent.putExtra("extra_title", StringRes.high_school_title);
    localIntent.putExtra("extra_default", paramString);
    localIntent.putExtra("operation_type", paramInt);
    paramActivity.startActivityForResult(localIntent, GuideFindBlurActivity.requestCodeUniversity);
  }

  public static void startTypeThreeEditor(Activity paramActivity, String paramString, int paramInt)
  {
    Intent localIntent = new Intent(paramActivity, GuideFindBlurActivity.class);
    localIntent.putExtra("type", 3);
    localIntent.putExtra("extra_title", StringRes.college_title);
    localIntent.putExtra("extra_default", paramString);
    localIntent.putExtra("operation_type", paramInt);
    paramActivity.startActivityForResult(localIntent, GuideFindBlurActivity.requestCodeCollege);
  }
}
