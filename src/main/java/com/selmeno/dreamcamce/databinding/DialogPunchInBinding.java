/*
 * Inflates the R.layout.dialog_punch_in layout, or wraps a copy of it that is already inflated,
 * and holds typed references to its CardView root and fifteen views below it. Both inflate
 * overloads end in bind, the only place an instance is built. bind looks up every required ID in a
 * fixed order and either returns a binding with all fields set or throws. The fields are final, so
 * a binding stays tied to the one view tree it was built from; inflating again yields a separate
 * tree and a separate binding.
 */
package com.selmeno.dreamcamce.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selmeno.dreamcamce.R;

public final class DialogPunchInBinding implements ViewBinding {
  /**
   * The layout's top view; it is private and reached through getRoot, which returns it typed as a
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Each public field holds the view bind found under the matching R.id entry, for example
   * checkboxHolder from R.id.checkbox_holder and sure from R.id.sure.
   */
  @NonNull
  public final ConstraintLayout checkboxHolder;

  @NonNull
  public final TextView day;

  @NonNull
  public final AppCompatCheckBox locationAheadCheckbox;

  @NonNull
  public final AppCompatCheckBox locationCityCheckbox;

  @NonNull
  public final AppCompatCheckBox locationDistrictCheckbox;

  @NonNull
  public final AppCompatCheckBox locationStreetCheckbox;

  @NonNull
  public final TextView punchInHint;

  @NonNull
  public final AppCompatButton sure;

  @NonNull
  public final ConstraintLayout titleHolder;

  @NonNull
  public final TextView useDate;

  @NonNull
  public final TextView useDateHint;

  @NonNull
  public final SwitchCompat useDateSwitch;

  @NonNull
  public final TextView useLocation;

  @NonNull
  public final TextView useLocationHint;

  @NonNull
  public final SwitchCompat useLocationSwitch;

  /**
   * Only stores references; it checks nothing because bind has already rejected every null view
   * before calling it.
   */
  private DialogPunchInBinding(@NonNull CardView rootView, @NonNull ConstraintLayout checkboxHolder,
      @NonNull TextView day, @NonNull AppCompatCheckBox locationAheadCheckbox,
      @NonNull AppCompatCheckBox locationCityCheckbox,
      @NonNull AppCompatCheckBox locationDistrictCheckbox,
      @NonNull AppCompatCheckBox locationStreetCheckbox, @NonNull TextView punchInHint,
      @NonNull AppCompatButton sure, @NonNull ConstraintLayout titleHolder,
      @NonNull TextView useDate, @NonNull TextView useDateHint,
      @NonNull SwitchCompat useDateSwitch, @NonNull TextView useLocation,
      @NonNull TextView useLocationHint, @NonNull SwitchCompat useLocationSwitch) {
    this.rootView = rootView;
    this.checkboxHolder = checkboxHolder;
    this.day = day;
    this.locationAheadCheckbox = locationAheadCheckbox;
    this.locationCityCheckbox = locationCityCheckbox;
    this.locationDistrictCheckbox = locationDistrictCheckbox;
    this.locationStreetCheckbox = locationStreetCheckbox;
    this.punchInHint = punchInHint;
    this.sure = sure;
    this.titleHolder = titleHolder;
    this.useDate = useDate;
    this.useDateHint = useDateHint;
    this.useDateSwitch = useDateSwitch;
    this.useLocation = useLocation;
    this.useLocationHint = useLocationHint;
    this.useLocationSwitch = useLocationSwitch;
  }

  /**
   * Returns the exact view that was passed to bind.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater does not turn the root element's layout_ attributes into
   * layout params, so whoever adds this view must supply its own.
   */
  @NonNull
  public static DialogPunchInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPunchInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true, because an attached inflate returns
    // the parent instead of the layout root, and bind needs the layout root; the parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.dialog_punch_in, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in field order and the first miss ends the search, so only one missing ID is
   * reported even when several are absent; rootView must be a CardView, or the cast on the
   * constructor call throws ClassCastException.
   */
  @NonNull
  public static DialogPunchInBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.checkbox_holder;
      // findChildViewById searches below rootView, skipping rootView itself, and returns null
      // rather than throwing when no view matches.
      ConstraintLayout checkboxHolder = ViewBindings.findChildViewById(rootView, id);
      if (checkboxHolder == null) {
        break missingId;
      }

      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      id = R.id.location_ahead_checkbox;
      AppCompatCheckBox locationAheadCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (locationAheadCheckbox == null) {
        break missingId;
      }

      id = R.id.location_city_checkbox;
      AppCompatCheckBox locationCityCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (locationCityCheckbox == null) {
        break missingId;
      }

      id = R.id.location_district_checkbox;
      AppCompatCheckBox locationDistrictCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (locationDistrictCheckbox == null) {
        break missingId;
      }

      id = R.id.location_street_checkbox;
      AppCompatCheckBox locationStreetCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (locationStreetCheckbox == null) {
        break missingId;
      }

      id = R.id.punch_in_hint;
      TextView punchInHint = ViewBindings.findChildViewById(rootView, id);
      if (punchInHint == null) {
        break missingId;
      }

      id = R.id.sure;
      AppCompatButton sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.title_holder;
      ConstraintLayout titleHolder = ViewBindings.findChildViewById(rootView, id);
      if (titleHolder == null) {
        break missingId;
      }

      id = R.id.use_date;
      TextView useDate = ViewBindings.findChildViewById(rootView, id);
      if (useDate == null) {
        break missingId;
      }

      id = R.id.use_date_hint;
      TextView useDateHint = ViewBindings.findChildViewById(rootView, id);
      if (useDateHint == null) {
        break missingId;
      }

      id = R.id.use_date_switch;
      SwitchCompat useDateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useDateSwitch == null) {
        break missingId;
      }

      id = R.id.use_location;
      TextView useLocation = ViewBindings.findChildViewById(rootView, id);
      if (useLocation == null) {
        break missingId;
      }

      id = R.id.use_location_hint;
      TextView useLocationHint = ViewBindings.findChildViewById(rootView, id);
      if (useLocationHint == null) {
        break missingId;
      }

      id = R.id.use_location_switch;
      SwitchCompat useLocationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (useLocationSwitch == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null.
      return new DialogPunchInBinding((CardView) rootView, checkboxHolder, day,
          locationAheadCheckbox, locationCityCheckbox, locationDistrictCheckbox,
          locationStreetCheckbox, punchInHint, sure, titleHolder, useDate, useDateHint,
          useDateSwitch, useLocation, useLocationHint, useLocationSwitch);
    }
    // getResourceName turns the int ID into a name ending in :id/day when day is the missing view,
    // so the message reads Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object exists at this point, because the constructor was never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
