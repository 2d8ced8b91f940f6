/*
 * Shows an editor for one company entry: a department name, a company type, and a start and end
 * year picked on two wheels, with an optional photo. onCreate builds the image loader, then
 * readIntentExtras copies the incoming Intent into fields and yearRange, and then initViews fills
 * the views and calls setupWheels, so that order must hold. With operation_type 1 the wheels open
 * on hint labels, delete is hidden and the title bar buttons start disabled; any other value
 * preselects the passed years. The department is picked through GuideFindBlurActivity and comes
 * back in onActivityResult, and delete ends the activity with a result.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.ResArray;
import com.xiaomi.channel.common.ResId;
import com.xiaomi.channel.common.ResLayout;
import com.xiaomi.channel.common.ResString;
import com.xiaomi.channel.common.controls.wheel.ArrayWheelAdapter;
import com.xiaomi.channel.common.controls.wheel.WheelView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;

import java.util.Arrays;
import java.util.Calendar;

public class CompleteDetailsInfoActivity extends Activity
  implements View.OnClickListener
{
  public static final int appId = CommonApplication.nextSequence();
  private WheelView startWheel;
  private WheelView endWheel;
  private SmartImageView photoView;
  private TextView nameText;
  private TextView deleteView;
  private TitleBarCommon titleBar;
  private View typeButton;
  TextView typeText;
  private LinearLayout departmentLayout;
  String departmentName;
  String[] startYears;
  String[] endYears;
  int operationType;
  private Uri imageUri = null;
  /**
   * Holds startYear and endYear; readIntentExtras fills it, and setupWheels and updateTitleBar
   * read it.
   */
  YearRange yearRange = new YearRange(this);
  /**
   * Holds 0, 1 or 2 as set by getCompanyTypeName, and is also the checked row when showTypeDialog
   * opens.
   */
  public int companyType = 0;

  private ImageLoader imageLoader = null;

  WheelChangeListener startYearListener = new StartYearListener(this);
  WheelChangeListener endYearListener = new EndYearListener(this);

  /**
   * The photo side is a twelfth of the screen width, so a 720-pixel-wide screen gives a 60-pixel
   * square.
   */
  private float getImageSize()
  {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.widthPixels / 12.0F;
  }

  // Returns -1 for an empty value or missing array, and the array length when nothing matches.
  public static int indexOfValue(String value, String[] values) {
    // Matching ignores case and stops at the first hit, with index counting the entries passed
    // over. For example, "2001" in {"1999","2000","2001"} gives 2, and "1998" gives 3, one past
    // the end.
    int index = 0;
    if ((!TextUtils.isEmpty(value)) && (values != null)) {
      int length = values.length;
      for (int position = 0; (position < length) && (!value.equalsIgnoreCase(values[position])); position++) {
        index++;
      }
    } else {
      index = -1;
    }
    return index;
  }

  /**
   * Reads company_type: "2" and "1" pick those entries of company_types, any other text picks
   * entry 0, and all three set companyType to match. An empty or missing extra picks entry 0 but
   * leaves companyType as it was.
   */
  private String getCompanyTypeName(Intent intent)
  {
    String type = intent.getStringExtra("company_type");
    String[] typeNames = getResources().getStringArray(ResArray.company_types);
    String name;
    if (TextUtils.isEmpty(type)) {
      name = typeNames[0];
    } else if (type.equalsIgnoreCase("2")) {
      this.companyType = 2;
      name = typeNames[2];
    } else if (type.equalsIgnoreCase("1")) {
      this.companyType = 1;
      name = typeNames[1];
    } else {
      this.companyType = 0;
      name = typeNames[0];
    }
    return name;
  }

  /**
   * Both buttons are switched off first and come back on only when enabled is true, startYear is
   * positive and startYear is not after endYear; a range of 2015 to 2012 keeps them off.
   */
  void updateTitleBar(boolean enabled)
  {
    this.titleBar.setLeftButtonEnabled(false);
    this.titleBar.setRightButtonEnabled(false);
    if ((this.yearRange.startYear > 0) && (this.yearRange.startYear <= this.yearRange.endYear) && (enabled)) {
      this.titleBar.setLeftButtonEnabled(true);
      this.titleBar.setRightButtonEnabled(true);
    }
  }

  /**
   * Returns the decimal strings from from to to inclusive, so (1969, 1972) gives 1969, 1970, 1971,
   * 1972. When from is greater than to it returns null.
   */
  public static String[] buildNumberStrings(int from, int to) {
    String[] numbers;
    if (from > to) {
      numbers = null;
    } else {
      numbers = new String[to - from + 1];
      int count = to - from + 1;
      for (int index = 0; index < count; index++)
        numbers[index] = String.valueOf(from + index);
    }
    return numbers;
  }

  // Years from firstYear to lastYear, with the label put in the place of labelYear
  // and the remaining years shifted one place back.
  private static String[] buildYearsWithLabel(Context context, int firstYear, int lastYear, int labelYear, int labelResId)
  {
    String[] years;
    // Example with 1969, 2024 and label year 2021: entries 0 to 51 are 1969 to 2020, entry 52 is
    // the label, and entries 53 to 55 are 2021 to 2023, so lastYear itself drops out. When
    // labelYear equals lastYear, the label takes the last place and no years follow it.
    if ((firstYear <= lastYear) && (labelYear >= firstYear)) {
      years = new String[lastYear - firstYear + 1];
      int index;
      for (index = 0; index < labelYear - firstYear; index++) {
        years[index] = String.valueOf(firstYear + index);
      }
      years[labelYear - firstYear] = context.getString(labelResId);
      // After the loop, index equals labelYear - firstYear, and this step moves it past the label.
      index++;
      for (int offset = 0; offset < lastYear - labelYear; offset++) {
        years[index + offset] = String.valueOf(firstYear + index + offset - 1);
      }
    } else {
      years = null;
    }
    return years;
  }

  /**
   * Needs readIntentExtras to have run first, because it reads departmentName, operationType and
   * imageUri.
   */
  private void initViews() {
    this.startWheel = ((WheelView)findViewById(ResId.start_year_wheel));
    this.endWheel = ((WheelView)findViewById(ResId.end_year_wheel));
    this.photoView = ((SmartImageView)findViewById(ResId.photo));
    this.nameText = ((TextView)findViewById(ResId.department_name));
    this.deleteView = ((TextView)findViewById(ResId.delete_button));
    this.departmentLayout = ((LinearLayout)findViewById(ResId.department_layout));
    this.typeButton = findViewById(ResId.company_type_layout);
    this.typeText = ((TextView)findViewById(ResId.company_type_text));
    this.titleBar = ((TitleBarCommon)findViewById(ResId.title_bar));
    this.titleBar.setTitle(ResString.company_details);
    this.titleBar.setOnTitleBarClickListener(new DetailsTitleBarListener(this));
    this.deleteView.setOnClickListener(this);
    this.typeButton.setOnClickListener(this);
    this.departmentLayout.setOnClickListener(this);

    // Without a data Uri the photo is hidden. Otherwise imageLoader is needed,
    // and onCreate creates it before calling here.
    if (this.imageUri == null)
    {
      this.photoView.setVisibility(View.GONE);
    }
    else
    {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.photoView.getLayoutParams();
      // Makes a square whose side is a twelfth of the screen width.
      layoutParams.height = (layoutParams.width = (int)getImageSize());
      this.photoView.setLayoutParams(layoutParams);
      ImageRequest imageRequest = new ImageRequest(this.imageUri.toString());
      imageRequest.displayOptions = new com.loopj.android.image.a_2();
      this.imageLoader.display(imageRequest, this.photoView);
    }

    this.nameText.setText(this.departmentName);
    // With operation_type 1, delete is hidden and the title bar stays off. Other values show
    // delete and enable the title bar when the year range is valid.
    if (this.operationType == 1) {
      this.deleteView.setVisibility(View.GONE);
      updateTitleBar(false);
    }
    else {
      this.deleteView.setVisibility(View.VISIBLE);
      updateTitleBar(true);
    }
    this.typeText.setText(getCompanyTypeName(getIntent()));
    setupWheels();
  }

  /**
   * operation_type defaults to 1. Missing years default to 1969 for the start and the current year
   * for the end. Non-empty year extras must be decimal integers, or Integer.valueOf throws
   * NumberFormatException.
   */
  private void readIntentExtras(Intent intent) {
    this.departmentName = intent.getStringExtra("department_name");
    this.operationType = intent.getIntExtra("operation_type", 1);
    String beginYear = intent.getStringExtra("response_begin_year");
    this.yearRange.startYear = (TextUtils.isEmpty(beginYear) ? 1969 : Integer.valueOf(beginYear).intValue());
    String endYear = intent.getStringExtra("response_end_year");
    // Field 1 of Calendar is YEAR.
    this.yearRange.endYear = (TextUtils.isEmpty(endYear) ? Calendar.getInstance().get(1) : Integer.valueOf(endYear).intValue());
    this.imageUri = intent.getData();
  }

  private void setupWheels()
  {
    // Example with 2023: startIndex 52 is where the start hint sits (its label year is 2021), and
    // endIndex 54 is the last entry, the present label.
    int currentYear = Calendar.getInstance().get(1);
    int startIndex = currentYear - 1969 - 2;
    int endIndex = currentYear - 1969;
    if (this.operationType == 1) {
      // The start wheel runs from 1969 to next year, with a hint in the place of two years ago.
      // The end wheel runs from 1969 to last year and then the present label.
      this.startYears = buildYearsWithLabel(this, 1969, currentYear + 1, currentYear - 2, ResString.start_year_hint);
      this.endYears = buildYearsWithLabel(this, 1969, currentYear, currentYear, ResString.present);
    } else {
      // Here the start years are plain numbers, so indexOfValue can look up the passed start year
      // directly.
      this.startYears = buildNumberStrings(1969, currentYear);
      this.endYears = buildYearsWithLabel(this, 1969, currentYear, currentYear, ResString.present);
      if (this.yearRange.startYear != 0) {
        startIndex = indexOfValue(String.valueOf(this.yearRange.startYear), this.startYears);
        int endYear;
        if (this.yearRange.endYear != 0) {
          endYear = this.yearRange.endYear;
        } else {
          endYear = currentYear;
        }
        // An end year equal to the current year maps to the present label at the end of the list.
        if (endYear == currentYear) {
          endIndex = this.endYears.length - 1;
        } else {
          // search without the trailing label entry
          String[] years = Arrays.copyOf(this.endYears, this.endYears.length - 1);
          endIndex = indexOfValue(String.valueOf(endYear), years);
        }
      }
    }

    ArrayWheelAdapter startAdapter = new ArrayWheelAdapter(this.startYears);
    this.startWheel.setAdapter(startAdapter);
    this.startWheel.setCurrentItem(startIndex);
    this.startWheel.addChangingListener(new StartYearSelectListener(this, currentYear));

    ArrayWheelAdapter endAdapter = new ArrayWheelAdapter(this.endYears);
    this.endWheel.setAdapter(endAdapter);
    this.endWheel.setCurrentItem(endIndex);
    this.endWheel.addChangingListener(new EndYearSelectListener(this, currentYear));
  }

  /**
   * The dialog opens with companyType checked. The choice and ok listeners get this activity, and
   * cancel only closes the dialog.
   */
  private void showTypeDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setSingleChoiceItems(ResArray.company_types, this.companyType, new CompanyTypeChoiceListener(this));
    builder.setNegativeButton(ResString.cancel, null);
    builder.setPositiveButton(ResString.ok, new CompanyTypeConfirmListener(this));
    builder.show();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // This relies on the picker returning an Intent that carries
    // "department_name".
    if ((resultCode == RESULT_OK) && (requestCode == GuideFindBlurActivity.requestCodeMajor)) {
      this.departmentName = data.getStringExtra("department_name");
      this.nameText.setText(this.departmentName);
    }
  }

  public void onClick(View view)
  {
    int id = view.getId();
    // Delete finishes with RESULT_OK and an Intent whose action is delete_action, carrying none of
    // the edited values.
    if (id == ResId.delete_button) {
      Intent deleteIntent = new Intent("delete_action");
      setResult(RESULT_OK, deleteIntent);
      finish();
    }
    else if (id == ResId.department_layout) {
      // The picker gets the current name as its default, and its answer arrives in
      // onActivityResult under requestCodeMajor.
      Intent intent = new Intent(this, GuideFindBlurActivity.class);
      intent.putExtra("type", 2);
      intent.putExtra("extra_title", ResString.department_title);
      intent.putExtra("extra_default", this.departmentName);
      intent.putExtra("operation_type", 0);
      startActivityForResult(intent, GuideFindBlurActivity.requestCodeMajor);
    } else if (id == ResId.company_type_layout) {
      showTypeDialog();
    }
  }

  /**
   * The ImageLoader must exist before initViews, which displays the photo through it.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ResLayout.complete_details_info);
    this.imageLoader = new ImageLoader(this);
    this.imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
    readIntentExtras(getIntent());
    initViews();
  }
}
