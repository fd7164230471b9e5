/*
 * One text field's hint and text, linked to its views once the dialog lays it out.
 */
package app.dialog;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class InputField
{
    protected TextInputLayout inputLayout;
    protected EditText editText;
    protected String hint;
    protected String text;

    public InputField(String hint, String text)
    {
        this.hint = hint;
        this.text = text;
    }

    public String getText()
    {
        // Before layout editText is null and the initial text is returned; afterwards the typed
        // text is copied back into text.
        if (this.editText != null) this.text = this.editText.getText().toString();
        return this.text;
    }
}
