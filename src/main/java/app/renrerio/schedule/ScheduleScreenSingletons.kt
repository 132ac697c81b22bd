/*
 * The editor and widget content singletons of ScheduleScreens.kt, each a content object wrapped
 * once with a fixed key. The schedule screen draws its dialog title and rows directly; these stay
 * out of the build with the EditorComposables/WidgetComposables contents they wrap.
 */
package app.renrerio.schedule

import app.renrerio.editor.EditorComposables
import app.renrerio.widgets.WidgetComposables

/**
 * Each value pairs a content object selected by its integer with a fixed integer key;
 * confirmDialogTitle is the one ConfirmDialog passes to M.Q0_2.a.
 */
val editorContent20: X.b_2 = X.b_2(EditorComposables(20), false, -1082765590)
val editorContent22: X.b_2 = X.b_2(EditorComposables(22), false, -906407390)
val editorContent23: X.b_2 = X.b_2(EditorComposables(23), false, 1723445307)
val editorContent24: X.b_2 = X.b_2(EditorComposables(24), false, -1459354043)
val widgetContent18: X.b_2 = X.b_2(WidgetComposables(18), false, -928578081)
val widgetContent19: X.b_2 = X.b_2(WidgetComposables(19), false, -2086398987)
val confirmDialogTitle: X.b_2 = X.b_2(EditorComposables(25), false, -1118673414)
val editorContent26: X.b_2 = X.b_2(EditorComposables(26), false, 2088198439)
val editorContent21: X.b_2 = X.b_2(EditorComposables(21), false, 659664512)
val widgetContent15: X.b_2 = X.b_2(WidgetComposables(15), false, 1763745846)
val widgetContent16: X.b_2 = X.b_2(WidgetComposables(16), false, -1194325094)
val widgetContent17: X.b_2 = X.b_2(WidgetComposables(17), false, -1041598184)
