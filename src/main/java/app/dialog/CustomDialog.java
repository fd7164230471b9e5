/*
 * Builds a form dialog from a DialogParams that DialogBuilder fills in. The private constructor
 * inflates the content layout once, sets the message, then lays out detail, input, radio and
 * checkbox sections in that order, hiding each container whose section maps are empty. It writes
 * every created view back into its model object (InputField, DetailItem, CheckBoxItem), so values
 * can be read from those objects later. show() wraps the same content view in a fresh AlertDialog
 * each time and, once it is showing, replaces the button click handlers so a ButtonCallback
 * decides whether the dialog closes. getInput finds a field by section title and field name.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class CustomDialog {

    /**
     * Null until the first show(); each later show() replaces it with a new AlertDialog.
     */
    private AlertDialog dialog;

    /**
     * The same object the DialogBuilder holds, not a copy, so builder setters called after
     * create() still change the title, buttons and callback that show() reads, while the sections
     * are already laid out by then.
     */
    private final DialogParams params;

    /**
     * Margins are read from dimension resources in the constructor, and one instance of each is
     * reused for every section, title, divider, group and item view added.
     */
    private LinearLayout.LayoutParams sectionParams;
    private LinearLayout.LayoutParams titleParams;
    private LinearLayout.LayoutParams dividerParams;
    private LinearLayout.LayoutParams groupParams;
    private LinearLayout.LayoutParams itemParams;
    /**
     * Inflated once and reused by every show(); the title view and the three section containers
     * are its children.
     */
    private LinearLayout contentView;

    private TextView titleView;
    private LinearLayout inputContainer;
    private LinearLayout choiceContainer;
    private LinearLayout detailContainer;

    // No-op; the real click listeners are set on the buttons after show() so a callback can keep the dialog open.
    private final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    };

    /**
     * Dismisses only when there is no callback or the callback returns true, so a callback can
     * check the fields and return false to keep the dialog open.
     */
    private final View.OnClickListener positiveListener = new View.OnClickListener()
    {

        @Override // android.view.View$OnClickListener
        public void onClick(View view) {
            if (params.callback == null || params.callback.onButtonClick(ButtonType.POSITIVE, self())) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Same rule as the positive listener, reporting NEGATIVE to the callback.
     */
    private final View.OnClickListener negativeListener = new View.OnClickListener()
    {

        @Override // android.view.View$OnClickListener
        public void onClick(View view) {
            if (CustomDialog.this.params.callback == null || CustomDialog.this.params.callback.onButtonClick(ButtonType.NEGATIVE, self())) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Same rule as the positive listener, reporting NEUTRAL to the callback.
     */
    private final View.OnClickListener neutralListener = new View.OnClickListener()
    {

        @Override // android.view.View$OnClickListener
        public void onClick(View view) {
            if (params.callback == null || params.callback.onButtonClick(ButtonType.NEUTRAL, self())) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Lets the anonymous listeners pass the outer dialog; inside them a plain this would be the
     * listener object.
     */
    private CustomDialog self() {
        return this;
    }

    /**
     * Everything except the AlertDialog is built here, so every section must already be in params
     * when DialogBuilder.create() runs.
     */
    private CustomDialog(DialogParams params) {
        this.dialog = null;

        this.params = params;

        this.sectionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = params.context.getResources();
        int sectionMarginRes = R.dimen.cd__section_margin;
        // getDimension returns pixels as a float, and the cast truncates it to whole pixels.
        this.sectionParams.topMargin = (int) resources.getDimension(sectionMarginRes);

        this.titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The divider's height comes from a resource, so it is a fixed-height line spanning the
        // full width.
        this.dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) params.context.getResources().getDimension(R.dimen.cd__divider_height));
        this.dividerParams.topMargin = (int) params.context.getResources().getDimension(R.dimen.cd__divider_top_margin);
        this.dividerParams.rightMargin = (int) params.context.getResources().getDimension(R.dimen.cd__divider_right_margin);

        this.groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.groupParams.topMargin = (int) params.context.getResources().getDimension(R.dimen.cd__group_top_margin);

        this.itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.itemParams.topMargin = (int) params.context.getResources().getDimension(R.dimen.cd__item_top_margin);
        LayoutInflater inflater = LayoutInflater.from(params.context);
        // Inflated with no parent view; it is attached to a window only later, through setView in
        // show().
        this.contentView = (LinearLayout) inflater.inflate(R.layout.custom_dialog_layout, null);

        // These ids must exist in custom_dialog_layout, since each of these views is used
        // unconditionally below.
        this.titleView = this.contentView.findViewById(R.id.cd__title);
        this.inputContainer = this.contentView.findViewById(R.id.cd__input_container);
        this.choiceContainer = this.contentView.findViewById(R.id.cd__check_container);
        this.detailContainer = this.contentView.findViewById(R.id.cd__detail_container);

        // The message goes into the layout's own title view; the AlertDialog title comes
        // separately from params.title in show().
        if (params.message != null) {
            this.titleView.setText(params.message);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        // A null or empty map hides the container; otherwise its existing layout params get the
        // section top margin before the rows are added.
        if (params.detailSections == null || params.detailSections.isEmpty()) {
            this.detailContainer.setVisibility(View.GONE);
        } else {
            // The layout params object is changed in place without setLayoutParams; this happens
            // before the view is attached, so the first layout pass uses the new margin.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.detailContainer.getLayoutParams();
            lp.topMargin = (int) params.context.getResources().getDimension(sectionMarginRes);
            this.addDetailSections();
        }

        if (params.inputSections == null || params.inputSections.isEmpty()) {
            this.inputContainer.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.inputContainer.getLayoutParams();
            lp.topMargin = (int) params.context.getResources().getDimension(sectionMarginRes);
            this.addInputSections();
        }

        // Radio and checkbox sections share choiceContainer, and radio groups are added first so
        // they appear above the checkboxes.
        if (params.radioSections != null && !params.radioSections.isEmpty()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.choiceContainer.getLayoutParams();
            lp.topMargin = (int) params.context.getResources().getDimension(sectionMarginRes);
            this.addRadioSections();
        }

        // When both kinds exist, the same margin is simply set a second time.
        if (params.checkboxSections != null && !params.checkboxSections.isEmpty()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.choiceContainer.getLayoutParams();
            lp.topMargin = (int) params.context.getResources().getDimension(sectionMarginRes);
            this.addCheckboxSections();
        }

        // The choice container is hidden only when there are neither radio nor checkbox sections.
        if ((params.checkboxSections == null || params.checkboxSections.isEmpty())
                && (params.radioSections == null || params.radioSections.isEmpty())) {
            this.choiceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a text title and then a divider line to the container, using the dialog-wide
     * titleParams and dividerParams.
     */
    private void addSectionTitle(String title, LinearLayout container) {
        TextView titleView = new TextView(params.context);
        titleView.setText(title);

        View divider = new View(params.context);
        divider.setBackgroundResource(R.drawable.custom_dialog_divider);

        container.addView(titleView, this.titleParams);
        container.addView(divider, this.dividerParams);
    }

    /**
     * One vertical container per input section, in the map's insertion order; sections with no
     * inputs are skipped entirely and get no parent set.
     */
    private void addInputSections() {
        // A single params object is shared by every EditText across all sections.
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for (InputSection section : params.inputSections.values()) {
            if (!section.inputs.isEmpty()) {
                section.parent = this;

                LinearLayout sectionContainer = new LinearLayout(params.context);
                sectionContainer.setOrientation(LinearLayout.VERTICAL);

                if (section.showTitle) {
                    addSectionTitle(section.title, sectionContainer);
                }

                // Fields appear in the order they were added to the section's LinkedHashMap.
                for (String key : section.inputs.keySet()) {
                    InputField input = section.inputs.get(key);

                    TextInputLayout inputLayout = new TextInputLayout(params.context);
                    EditText editText = new EditText(params.context);
                    editText.setHint(input.hint);
                    editText.setText(input.text);

                    // Keeping the views lets InputField.getText() return what the user typed
                    // rather than the initial text.
                    input.editText = editText;
                    input.inputLayout = inputLayout;

                    inputLayout.addView(editText, editTextParams);
                    sectionContainer.addView(inputLayout, this.itemParams);
                }

                this.inputContainer.addView(sectionContainer, this.sectionParams);
            }
        }
    }

    /**
     * Renders each non-empty detail section as rows of a bold key beside its value. Both columns
     * have zero width and split the row by weight: with section.weight 0.5 and value weight 1, the
     * key gets 0.5/1.5, a third of the row, and the value two thirds; a weight of 0 leaves the key
     * column no width.
     */
    private void addDetailSections() {
        for (DetailSection section : params.detailSections.values()) {
            if (!section.items.isEmpty()) {
                section.dialog = this;

                // Created once per section and shared by all of that section's key views.
                LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                keyParams.weight = section.weight;

                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                valueParams.weight = 1.0f;

                LinearLayout sectionContainer = new LinearLayout(params.context);
                sectionContainer.setOrientation(LinearLayout.VERTICAL);

                if (section.showTitle) {
                    addSectionTitle(section.title, sectionContainer);
                }

                for (String key : section.items.keySet()) {
                    DetailItem detail = section.items.get(key);

                    LinearLayout container = new LinearLayout(params.context);
                    container.setOrientation(LinearLayout.HORIZONTAL);

                    TextView keyView = new TextView(params.context);
                    // The map key itself is the text shown, so a section cannot show two rows with
                    // the same label.
                    keyView.setText(key);
                    keyView.setGravity(Gravity.START);
                    keyView.setTypeface(Typeface.DEFAULT_BOLD);

                    TextView valueView = new TextView(params.context);
                    valueView.setText(detail.value);
                    valueView.setGravity(Gravity.START);

                    detail.keyView = keyView;
                    detail.valueView = valueView;

                    container.addView(keyView, keyParams);
                    container.addView(valueView, valueParams);

                    sectionContainer.addView(container, this.itemParams);
                }

                this.detailContainer.addView(sectionContainer, this.sectionParams);
            }
        }
    }

    /**
     * Each item becomes a CheckBox whose view id is item.id, so the section's single
     * checkListener, set on every box, can tell items apart by getId().
     */
    private void addCheckboxSections() {
        for (ChoiceSection section : params.checkboxSections.values()) {
            if (!section.items.isEmpty()) {
                section.parent = this;

                LinearLayout sectionContainer = new LinearLayout(params.context);
                sectionContainer.setOrientation(LinearLayout.VERTICAL);

                if (section.showTitle) {
                    addSectionTitle(section.title, sectionContainer);
                }

                LinearLayout itemContainer = new LinearLayout(params.context);
                itemContainer.setOrientation(LinearLayout.VERTICAL);

                for (CheckBoxItem item : section.items.values()) {
                    CheckBox checkBox = new CheckBox(params.context);
                    checkBox.setId(item.id);
                    checkBox.setText(item.label);
                    // setChecked runs before the listener is attached, so the initial state does
                    // not fire it.
                    checkBox.setChecked(item.checked);
                    checkBox.setOnCheckedChangeListener(section.checkListener);

                    item.checkBox = checkBox;

                    itemContainer.addView(checkBox, this.itemParams);
                }

                // The items sit in an inner container added with groupParams, which gives the list
                // its own top margin below the title.
                sectionContainer.addView(itemContainer, this.groupParams);
                this.choiceContainer.addView(sectionContainer, this.sectionParams);
            }
        }
    }

    /**
     * One RadioGroup per non-empty section, so at most one button in each group is checked;
     * item.id becomes the button id, which RadioGroup uses to track and report the checked button.
     */
    private void addRadioSections() {
        for (ChoiceSection section : params.radioSections.values()) {
            if (!section.items.isEmpty()) {
                section.parent = this;

                LinearLayout sectionContainer = new LinearLayout(params.context);
                sectionContainer.setOrientation(LinearLayout.VERTICAL);

                if (section.showTitle) {
                    addSectionTitle(section.title, sectionContainer);
                }

                RadioGroup radioGroup = new RadioGroup(params.context);
                radioGroup.setOrientation(LinearLayout.VERTICAL);


                for (CheckBoxItem item : section.items.values()) {
                    RadioButton radioButton = new RadioButton(params.context);
                    radioButton.setId(item.id);
                    radioButton.setText(item.label);
                    radioButton.setChecked(item.checked);

                    // The RadioButton goes into the same CompoundButton field the checkbox path
                    // uses.
                    item.checkBox = radioButton;

                    radioGroup.addView(radioButton, this.itemParams);
                }

                // Attached after the buttons are added, so the initial checked state does not fire
                // the listener.
                radioGroup.setOnCheckedChangeListener(section.radioListener);
                sectionContainer.addView(radioGroup, this.groupParams);
                this.choiceContainer.addView(sectionContainer, this.sectionParams);
            }
        }
    }

    /**
     * The section title is the key addInputSection stores under, and the field name is the hint
     * InputSectionBuilder keys by. Returns null when either lookup misses, e.g. getInput("Login",
     * "Password") with no "Login" section.
     */
    public InputField getInput(String sectionTitle, String name) {
        if (params.inputSections.containsKey(sectionTitle)) {
            InputSection section = params.inputSections.get(sectionTitle);
            if (section.inputs.containsKey(name)) {
                return section.inputs.get(name);
            }
        }

        return null;
    }

    /**
     * Recreates the AlertDialog on each call from the prebuilt content view, dismissing a dialog
     * still showing.
     */
    public void show() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The content view still sits in the previous dialog's layout; a view has one parent.
        if (this.contentView.getParent() != null) {
            ((ViewGroup) this.contentView.getParent()).removeView(this.contentView);
        }

        // theme -1 is the marker DialogBuilder(Context) sets, and it selects the
        // AlertDialog.Builder constructor without a theme; each button first gets the no-op
        // listener.
        this.dialog = (params.theme == -1 ? new AlertDialog.Builder(params.context) : new AlertDialog.Builder(params.context, params.theme))
                .setTitle(params.title)
                .setCustomTitle(params.customView)
                .setIcon(params.icon)
                .setPositiveButton(params.positiveText, this.buttonListener)
                .setNeutralButton(params.neutralText, this.buttonListener)
                .setNegativeButton(params.negativeText, this.buttonListener)
                .setCancelable(params.cancelable)
                .setView(this.contentView)
                .create();

        // The buttons exist only after show(), so their listeners can be replaced only now; set
        // through setOnClickListener, they replace AlertDialog's handler that closes the dialog
        // after every click.
        this.dialog.show();

        // The button ids are BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL; a button with no text is absent and returns null.
        Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(this.positiveListener);
        }

        Button negativeButton = this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setOnClickListener(this.negativeListener);
        }

        Button neutralButton = this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(this.neutralListener);
        }

    }

    /**
     * Tells the ButtonCallback which button was pressed.
     */
    public enum ButtonType {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }

    /**
     * Called on each button click; returning true lets the dialog dismiss, and false keeps it
     * showing.
     */
    public interface ButtonCallback {
        boolean onButtonClick(ButtonType type, CustomDialog dialog);
    }

    /**
     * Collects settings into one DialogParams; create() hands that same object to a new
     * CustomDialog, which lays out the sections at once, so sections must be added before
     * create().
     */
    public static class DialogBuilder
    {
        protected DialogParams params;

        public DialogBuilder(Context context) {
            // -1 means no explicit theme, so show() uses the single-argument AlertDialog.Builder.
            this(context, -1);
        }

        public DialogBuilder(Context context, int theme) {
            this.params = new DialogParams();
            this.params.context = context;
            this.params.theme = theme;
        }

        /**
         * The returned section builder's attach() adds the section to this builder and returns it,
         * so chaining continues.
         */
        public InputSection.InputSectionBuilder beginInputSection(String title) {
            return new InputSection.InputSectionBuilder(this, title);
        }

        public DialogBuilder addInputSection(InputSection section) {
            // Sections are keyed by title: another section with the same title replaces the
            // earlier one but keeps its place in display order.
            this.params.inputSections.put(section.title, section);
            return this;
        }

        /**
         * Each call builds a separate dialog with all its views from the same params; call show()
         * on the result to display it.
         */
        public CustomDialog create() {
            return new CustomDialog(this.params);
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public DialogBuilder setNegativeButton(CharSequence text) {
            this.params.negativeText = text;
            return this;
        }

        public DialogBuilder setCallback(ButtonCallback callback) {
            this.params.callback = callback;
            return this;
        }

        public DialogBuilder setPositiveButton(CharSequence text) {
            this.params.positiveText = text;
            return this;
        }

        public DialogBuilder setTitle(CharSequence value) {
            this.params.title = value;
            return this;
        }
    }
}
