/*
 * The steps of the block screen (LockScreen): the main choice, the AI and partner forms, picking
 * duration and partners, sending and waiting, the outcomes, and the hard, uninstall and detox
 * blocks.
 */
package com.renrerio.service

enum class LockState {
    MAIN, AI_FORM, AI_JUDGING, FORM, PICKING_DURATION, PICKING_PARTNER, SUBMITTING, WAITING,
    WAITING_APPROVAL, APPROVED, DENIED, ERROR, HARD_BLOCK, UNINSTALL_BLOCK, DETOX_BLOCK,
}
