/* A list row holding one option; DeferredActionTask kind 0 hands the option to the pick callback. */
package app.renrerio.ui

interface Option

class OptionItem(val option: Option)
