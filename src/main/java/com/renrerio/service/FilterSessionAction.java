/*
 * No-argument action over an appeal form, where the constructor used fixes kind. invoke passes the
 * name field, email field, controller and session to submitAppeal for kind 0 or to
 * saveAppealDrafts for kind 1. The two constructors take the same types in different orders, so
 * the order at the call site decides which action is built. Swapping the two EditText arguments is
 * not caught by the compiler.
 */
package com.renrerio.service;

import android.widget.EditText;

public final class FilterSessionAction implements H4.a_2 {
    public final EditText emailField;
    public final FilterCheckController controller;
    public final EditText nameField;
    public final FilterCheckController.Session session;
    public final int kind;

    public FilterSessionAction(EditText nameField, EditText emailField, FilterCheckController controller, FilterCheckController.Session session) {
        this.kind = 0;
        this.nameField = nameField;
        this.emailField = emailField;
        this.controller = controller;
        this.session = session;
    }

    /**
     * Session comes first here; that leading parameter is what selects this constructor and kind
     * 1.
     */
    public FilterSessionAction(FilterCheckController.Session session, EditText nameField, EditText emailField, FilterCheckController controller) {
        this.kind = 1;
        this.session = session;
        this.nameField = nameField;
        this.emailField = emailField;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilterCheckController.submitAppeal(this.nameField, this.emailField, this.controller, this.session);
            default:
                return FilterCheckController.saveAppealDrafts(this.nameField, this.emailField, this.controller, this.session);
        }
    }
}
