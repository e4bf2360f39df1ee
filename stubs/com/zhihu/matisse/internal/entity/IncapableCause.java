// Stand-in for Matisse, the device's gallery picker (only an old support-library fork is served): see README.
package com.zhihu.matisse.internal.entity;

/** Why a file can't be chosen. */
public class IncapableCause {
    /**
     * Only DIALOG is defined here; Matisse also defines TOAST and NONE.
     */
    public static final int DIALOG = 1;

    private final int form;
    private final String message;

    public IncapableCause(int form, String message) {
        this.form = form;
        this.message = message;
    }

    public int getForm() {
        return form;
    }

    public String getMessage() {
        return message;
    }
}
