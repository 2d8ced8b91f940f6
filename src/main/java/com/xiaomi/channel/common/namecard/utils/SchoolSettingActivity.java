/*
 * Edits one school entry described by intent extras (operation_type, type and the response_*
 * values) and returns the edited values to the caller as a result. A year wheel and an education
 * wheel report through YearWheelListener and SchoolWheelListener. These listeners write time,
 * education, yearValid and typeValid on this activity and then call updateSubmitState. The
 * visibility dialog listeners write selectedVisibility and visibilityText. With operation type 1,
 * both wheels start on placeholder entries and submit stays disabled until each wheel leaves its
 * placeholder. Picker activities started from here return intents that loadIntentValues reads back
 * into the screen.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.GuideFindBlurActivity;
import com.xiaomi.channel.common.controls.GuideFindUniversityControlActivity;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.controls.wheel.ArrayWheelAdapter;
import com.xiaomi.channel.common.controls.wheel.WheelView;
import com.xiaomi.channel.common.utils.StatHelper;

import java.util.Calendar;

public class SchoolSettingActivity extends Activity
  implements View.OnClickListener
{
  /**
   * Assigned once from the application's sequence when the class loads.
   */
  public static final int BASE_CODE = CommonApplication.nextSequence();
  private String college;
  private TitleBarCommon titleBar;
  private View typeButton;
  private WheelView yearWheel;
  private WheelView monthWheel;
  private TextView collegeText;
  private TextView departmentText;
  private TextView deleteText;
  private View infoButton;
  private View hintView;
  TextView visibilityText;
  /**
   * The year string last chosen on the year wheel; submit returns it as response_time.
   */
  String time;
  /**
   * The option last chosen on the education wheel; submit returns it as reponse_education.
   */
  String education;
  private String department;
  String[] yearOptions;
  String[] degreeOptions;
  private SchoolItem schoolItem;
  /**
   * Read from the operation_type extra. A missing value (-1) finishes the activity, and 0 and 1
   * change how the wheels are filled and validated.
   */
  int operationType;
  /**
   * Index into the visibility options. It is set by the dialog or parsed from response_visible,
   * and submit returns it.
   */
  int selectedVisibility = 0;
  /**
   * Both flags must be true before the submit button is enabled or a submit click does anything.
   */
  boolean yearValid = false;
  boolean typeValid = false;
  /**
   * Middle index of degreeOptions; with operation type 1 this is where insertMiddleOption puts the
   * placeholder.
   */
  int defaultIndex;

  private void showVisibilityDialog()
  {
    // Preselects the current index. Choosing a row only stores that index, OK copies the matching
    // label into visibilityText, and cancel has no listener.
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setSingleChoiceItems(ArrayRes.visibility_options, this.selectedVisibility, new SchoolChoiceListener(this));
    localBuilder.setNegativeButton(StringRes.cancel, null);
    localBuilder.setPositiveButton(StringRes.ok, new SchoolTypeClickListener(this));
    localBuilder.show();
  }

  private void updateWheels(int paramInt)
  {
    // j is the year-wheel index used when no start year is given. In 2024 it is 123: for operation
    // 0 that is the last entry, 2023, and for operation 1 it is the placeholder.
    int i = Calendar.getInstance().get(1);
    // index of the entry following the earlier years in the year wheel
    int j = i - 1900 - 1;
    this.defaultIndex = (this.degreeOptions.length / 2);
    // Operation 0 puts the wheels on the stored start year and degree, and falls back to j and the
    // middle entry when those values are empty.
    if (paramInt == 0)
    {
      this.yearWheel.setCurrentItem(!TextUtils.isEmpty(this.schoolItem.getStart()) ? SchoolUtils.findIndex(this.schoolItem.getStart(), this.yearOptions) : j);
      int m;
      if (TextUtils.isEmpty(this.schoolItem.getDegree()))
        m = this.defaultIndex;
      else
        m = SchoolUtils.findIndex(this.schoolItem.getDegree(), this.degreeOptions);
      this.monthWheel.setCurrentItem(m);
    }
    else
    {
      // Other operations start both wheels on their placeholder entries, and the validity flags
      // stay false until a wheel listener sees a real choice.
      this.yearWheel.setCurrentItem(j);
      this.monthWheel.setCurrentItem(this.defaultIndex);
    }
  }

  private void initFromIntent(Intent paramIntent)
  {
    this.operationType = paramIntent.getIntExtra("operation_type", -1);
    // -1 is the default used when the extra is absent.
    if (this.operationType == -1)
    {
      finish();
    }
    else
    {
      // Views are looked up only once the intent has been accepted; every method below relies on
      // these fields.
      this.yearWheel = ((WheelView)findViewById(IdRes.year_wheel));
      this.monthWheel = ((WheelView)findViewById(IdRes.education_wheel));
      this.collegeText = ((TextView)findViewById(IdRes.college_text));
      this.departmentText = ((TextView)findViewById(IdRes.department_text));
      this.deleteText = ((TextView)findViewById(IdRes.delete_button));
      this.typeButton = findViewById(IdRes.visibility_button);
      this.infoButton = findViewById(IdRes.info_view);
      this.hintView = findViewById(IdRes.school_button);
      this.visibilityText = ((TextView)findViewById(IdRes.visibility_text));
      this.titleBar = ((TitleBarCommon)findViewById(IdRes.title_bar));
      this.titleBar.setTitle(StringRes.school_details);
      this.deleteText.setOnClickListener(this);
      this.titleBar.setButtonsClickListener(this);
      this.hintView.setOnClickListener(this);
      this.typeButton.setOnClickListener(this);
      // The info view is hidden by default and shown only for type code u.
      this.infoButton.setVisibility(View.GONE);
      if (this.operationType == 0)
      {
        // Operation 0 shows delete and treats both wheels as valid from the start, so submit is
        // enabled at once.
        this.deleteText.setVisibility(View.VISIBLE);
        this.yearValid = true;
        this.typeValid = true;
        updateSubmitState();
      }
      else
      {
        this.deleteText.setVisibility(View.GONE);
      }
      if (getTypeCode(paramIntent).equalsIgnoreCase("u"))
        this.infoButton.setVisibility(View.VISIBLE);
      // Order matters here. schoolItem must exist before initOptions, because its updateWheels
      // call reads the item's start year and degree. loadIntentValues fills the college and
      // department texts and the visibility label.
      buildSchoolItem(paramIntent, this.operationType);
      loadIntentValues(paramIntent);
      initOptions(paramIntent, this.operationType);
    }
  }

  private void buildSchoolItem(Intent paramIntent, int paramInt)
  {
    String str1 = paramIntent.getStringExtra("response_college");
    // Operation 0 takes the type code from the school_type extra; other operations derive it from
    // the numeric type extra.
    String str2 = paramInt == 0 ? paramIntent.getStringExtra("school_type") : getTypeCode(paramIntent);
    this.schoolItem = new SchoolItem(str1, str2, paramIntent.getStringExtra("response_start_time"), paramIntent.getStringExtra("response_deparment"), paramIntent.getStringExtra("response_end_time"), paramIntent.getStringExtra("reponse_education"), paramIntent.getStringExtra("response_visible"));
  }

  private String[] insertMiddleOption(String[] paramArrayOfString)
  {
    // Returns a copy one entry longer with the placeholder at index length/2. For example, options
    // a,b,c,d become a,b,P,c,d with P at index 2, which equals defaultIndex 5/2. The placeholder
    // is the first two characters of the string resource.
    String[] arrayOfString1 = new String[1 + paramArrayOfString.length];
    int j;
    for (j = 0; (j < paramArrayOfString.length) && (j != paramArrayOfString.length / 2); j++)
      arrayOfString1[j] = paramArrayOfString[j];
    // placeholder entry in the middle, the rest is shifted by one
    arrayOfString1[j] = getString(StringRes.placeholder_option).substring(0, 2);
    // The second loop copies the original entries from index length/2 onward, each shifted one
    // place to the right.
    int k = j + 1;
    for (int m = k - 1; m < paramArrayOfString.length; m++)
    {
      arrayOfString1[k] = paramArrayOfString[m];
      k++;
    }
    return arrayOfString1;
  }

  private String getTypeCode(Intent paramIntent)
  {
    // A missing type defaults to 1. Type 1 maps to u, 2 maps to h, and any other value maps to c.
    int i = paramIntent.getIntExtra("type", 1);
    String str;
    if (i == 1)
      str = "u";
    else if (i == 2)
      str = "h";
    else
      str = "c";
    return str;
  }

  final void updateSubmitState()
  {
    // The only gate for the title-bar submit button; both wheel listeners call it after every real
    // change.
    if ((this.yearValid) && (this.typeValid))
      this.titleBar.setRightButtonEnabled(true);
    else
      this.titleBar.setRightButtonEnabled(false);
  }

  private void initOptions(Intent paramIntent, int paramInt)
  {
    // Type 1 uses the university education options, and every other type uses the school options.
    int i = paramIntent.getIntExtra("type", 1);
    if (paramInt == 0)
    {
      // Operation 0 lists the years 1900 through last year, with no placeholder.
      this.yearOptions = SchoolUtils.buildRange(1900, Calendar.getInstance().get(1) - 1);
      if (i == 1)
        this.degreeOptions = getResources().getStringArray(ArrayRes.university_education_options);
      else
        this.degreeOptions = getResources().getStringArray(ArrayRes.school_education_options);
    }
    else
    {
      // Other operations list 1900 through this year with a placeholder after the year two back.
      // In 2024 the placeholder sits at index 123, between 2022 and 2023.
      int j = Calendar.getInstance().get(1);
      int k = Calendar.getInstance().get(1) - 2;
      int m = StringRes.year_placeholder;
      this.yearOptions = SchoolUtils.buildRangeWithOther(this, 1900, j, k, m);
      if (i == 1)
        this.degreeOptions = insertMiddleOption(getResources().getStringArray(ArrayRes.university_education_options));
      else
        this.degreeOptions = insertMiddleOption(getResources().getStringArray(ArrayRes.school_education_options));
    }
    this.yearWheel.setAdapter(new ArrayWheelAdapter(this.yearOptions));
    // Types other than 1 and 2 have no education wheel, so the type check passes at once and the
    // year wheel takes the wheel background.
    if ((i != 1) && (i != 2))
    {
      this.monthWheel.setVisibility(View.GONE);
      this.yearWheel.setBackgroundDrawable(getResources().getDrawable(DrawableRes.wheel_background));
      this.typeValid = true;
    }
    else
    {
      this.monthWheel.setAdapter(new ArrayWheelAdapter(this.degreeOptions));
      this.monthWheel.addChangingListener(new SchoolWheelListener(this));
    }
    // Both listeners are attached before updateWheels moves the wheels to their starting indexes.
    this.yearWheel.addChangingListener(new YearWheelListener(this));
    updateWheels(paramInt);
  }

  private String getVisibilityText(Intent paramIntent)
  {
    // An empty value shows the first option. Otherwise the string is parsed into
    // selectedVisibility: "1" and "2" pick those labels, and any other number picks the first.
    String str = paramIntent.getStringExtra("response_visible");
    String[] arrayOfString = getResources().getStringArray(ArrayRes.visibility_options);
    String text;
    if (TextUtils.isEmpty(str))
    {
      text = arrayOfString[0];
    }
    else
    {
      this.selectedVisibility = Integer.valueOf(str);
      if (str.equalsIgnoreCase("2"))
        text = arrayOfString[2];
      else if (str.equalsIgnoreCase("1"))
        text = arrayOfString[1];
      else
        text = arrayOfString[0];
    }
    return text;
  }

  private void submit()
  {
    // Records a different stat action for each type code before building the result.
    if (TextUtils.equals(this.schoolItem.getType(), "u"))
      StatHelper.recordAction(this, 2908);
    else if (TextUtils.equals(this.schoolItem.getType(), "h"))
      StatHelper.recordAction(this, 2915);
    else
      StatHelper.recordAction(this, 2912);
    Intent localIntent = new Intent();
    localIntent.putExtra("response_college", this.college);
    localIntent.putExtra("response_deparment", this.department);
    localIntent.putExtra("reponse_education", this.education);
    localIntent.putExtra("response_time", this.time);
    // Visibility is sent as an int. response_type falls back to the launch intent's type code when
    // the item has none.
    localIntent.putExtra("response_visible", this.selectedVisibility);
    localIntent.putExtra("response_type", TextUtils.isEmpty(this.schoolItem.getType()) ? getTypeCode(getIntent()) : this.schoolItem.getType());
    setResult(RESULT_OK, localIntent);
    finish();
  }

  private void loadIntentValues(Intent paramIntent)
  {
    // Also called with picker results, so a returned intent replaces the college, the department
    // and the visibility label together.
    this.college = paramIntent.getStringExtra("response_college");
    this.collegeText.setText(this.college);
    this.visibilityText.setText(getVisibilityText(paramIntent));
    this.department = paramIntent.getStringExtra("response_deparment");
    this.departmentText.setText(this.department);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Only RESULT_OK counts, and all three picker request codes reload the same fields from the
    // returned data.
    if (paramInt2 == RESULT_OK)
    {
      if (paramInt1 == GuideFindUniversityControlActivity.requestCodeDepartment)
        loadIntentValues(paramIntent);
      else if (paramInt1 == GuideFindBlurActivity.requestCodeUniversity)
        loadIntentValues(paramIntent);
      else if (paramInt1 == GuideFindBlurActivity.requestCodeCollege)
        loadIntentValues(paramIntent);
    }
  }

  @Override
  public void onClick(View paramView)
  {
    int i = paramView.getId();
    // Submit is ignored until both flags are true. Delete returns RESULT_OK with an intent whose
    // action is delete_action.
    if (i == IdRes.title_bar_back)
    {
      finish();
    }
    else if (i == IdRes.delete_button)
    {
      setResult(RESULT_OK, new Intent("delete_action"));
      finish();
    }
    else if ((i == IdRes.title_bar_submit) && (this.yearValid) && (this.typeValid))
    {
      submit();
    }
    else if (i == IdRes.visibility_button)
    {
      showVisibilityDialog();
    }
    else if (i == IdRes.school_button)
    {
      // Chooses the editor by type code: u opens the university picker, h opens the type 1 editor,
      // and anything else opens the type 3 editor. Each gets operation 0 and the current name.
      if (TextUtils.equals(this.schoolItem.getType(), "u"))
        SchoolUtils.startUniversityPicker(this, this.schoolItem.getName(), 0);
      else if (TextUtils.equals(this.schoolItem.getType(), "h"))
        SchoolUtils.startTypeOneEditor(this, this.schoolItem.getName(), 0);
      else
        SchoolUtils.startTypeThreeEditor(this, this.schoolItem.getName(), 0);
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(LayoutRes.school_setting);
    Intent localIntent = getIntent();
    // Without a launching intent there is nothing to edit, so the activity closes.
    if (localIntent != null)
      initFromIntent(localIntent);
    else
      finish();
  }
}
