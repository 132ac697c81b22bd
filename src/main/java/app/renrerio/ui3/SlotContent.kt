/*
 * Runs a composable slot supplied by the caller, with index choosing how it is run. Index 0 emits
 * a start-aligned column arranged with SpacedArrangement(12) and invokes the content with the
 * column scope as its receiver. Every other index invokes the content directly with the composer
 * and emits no node of its own. Each branch first checks the changed flags, and skips the group
 * when no parameter changed and the composer allows skipping.
 */
package app.renrerio.ui3

import com.google.android.gms.internal.mlkit_vision_text_common.KeyHashUpdater
import composable.ComposableFunction
import layout.ColumnMeasurePolicies
import layout.ColumnScopeInstance
import layout.SpacedArrangement
import node.NodeUpdaters
import runtime.Composer
import runtime.ComposerImpl
import runtime.Updaters
import ui.Alignment
import ui.ModifierCompanion
import ui.ModifierMaterializer

/**
 * Composable content slot, rendered by index.
 */
class SlotContent(
    @JvmField val content: ComposableFunction,
    @JvmField val index: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerObj: Any?, changedFlags: Any?): Any? {
        val composer = composerObj as Composer
        val unit = Unit
        val intValue = changedFlags as Int
        // Indexes 1, 2 and 3 share a branch, and the else branch repeats the same body. So every
        // index other than 0 behaves identically: a skip check, then a direct call to the content.
        when (index) {
            0 -> {
                if ((intValue and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The 12 spacing goes into the column's measure policy through this arrangement,
                // instead of separate spacer nodes between the children.
                val spacing = SpacedArrangement(12f)
                val modifier = ModifierCompanion.instance
                val columnPolicy = ColumnMeasurePolicies.columnMeasurePolicy(spacing, Alignment.start, composer, 6)
                val impl = composer as ComposerImpl
                val columnHash = impl.compoundKeyHash
                val columnLocals = impl.currentLocals()
                val columnModifier = ModifierMaterializer.materialize(composer, modifier)
                val nodeFactory = NodeUpdaters.nodeFactory
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updaters.set(NodeUpdaters.setMeasurePolicy, composer, columnPolicy)
                Updaters.set(NodeUpdaters.setCompositionLocals, composer, columnLocals)
                val setKeyHash = NodeUpdaters.setCompositeKeyHash
                // As with every emitted node, the key hash is rewritten only on insertion or when
                // it differs from the remembered value.
                if (impl.inserting || impl.rememberedValue() != columnHash) {
                    KeyHashUpdater.update(columnHash, impl, columnHash, setKeyHash)
                }
                Updaters.set(NodeUpdaters.setModifier, composer, columnModifier)
                // The content runs after the node setup and before end(true), so everything it
                // emits becomes a child of this column.
                content.invoke(ColumnScopeInstance.instance, composer, 54)
                impl.end(true)
                return unit
            }
            1, 2, 3 -> {
                if ((intValue and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                content.invoke(composer, 6)
                return unit
            }
            else -> {
                if ((intValue and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                content.invoke(composer, 6)
                return unit
            }
        }
    }
}
