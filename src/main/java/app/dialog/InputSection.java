/*
 * A titled set of input fields keyed by hint, created only through InputSectionBuilder. The
 * builder collects fields in insertion order; build() makes the section, and attach() adds it to
 * the parent DialogBuilder and returns that builder, so a chain reads beginInputSection, addInput
 * calls, then attach. The builder sets showTitle to false and nothing here changes it, so the
 * title works only as the section's key.
 */
package app.dialog;

import android.content.Context;

import java.util.LinkedHashMap;

public class InputSection {
    protected LinkedHashMap<String, InputField> inputs;
    protected String title;
    protected boolean showTitle;
    protected CustomDialog parent;

    private InputSection(String title, boolean showTitle, LinkedHashMap<String, InputField> inputs) {
        this.inputs = inputs;
        this.title = title;
        this.showTitle = showTitle;
    }

    public static class InputSectionBuilder {
        private LinkedHashMap<String, InputField> inputs;
        private CustomDialog.DialogBuilder parent;
        private final String title;
        private boolean showTitle;

        public InputSectionBuilder(CustomDialog.DialogBuilder parent, String title) {
            super();
            this.inputs = new LinkedHashMap<>();
            this.showTitle = false;
            Context context = parent.params.context;
            this.parent = parent;
            this.title = title;
        }

        public InputSectionBuilder addInput(String hint) {
            this.addInput(hint, null);
            return this;
        }

        public InputSectionBuilder addInput(String hint, String text) {
            // A repeated hint replaces the earlier field but keeps its position.
            this.inputs.put(hint, new InputField(hint, text));
            return this;
        }

        public InputSection build() {
            return new InputSection(title, showTitle, inputs);
        }

        public CustomDialog.DialogBuilder attach() {
            parent.addInputSection(build());
            return parent;
        }
    }
}
