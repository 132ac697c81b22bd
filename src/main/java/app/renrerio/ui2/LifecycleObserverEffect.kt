/*
 * Registers a DisposeLifecycleObserver on the owner's lifecycle when a disposable effect starts,
 * and returns a DisposeHandle that carries the owner and observer.
 */
package app.renrerio.ui2

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.LifecycleOwner
import app.renrerio.effects.DisposeHandle

internal class LifecycleObserverEffect(private val owner:LifecycleOwner,private val setValue: MutableIntState,private val kind:Int) : Function1<DisposableEffectScope, Any?> {
	/**
	 * kind selects both the observer's kind and the handle's integer tag. Any value other than 0
	 * or 1 is treated as 2.
	 */
	override fun invoke(scope: DisposableEffectScope): Any? {
		when(kind){
			0->{
				val observer=ResumeCounterObserver(setValue,0)
				owner.lifecycle.addObserver(observer)
				return DisposeHandle(10,owner,observer)
			}
			1->{
				val observer=ResumeCounterObserver(setValue,1)
				owner.lifecycle.addObserver(observer)
				return DisposeHandle(11,owner,observer)
			}
			else->{
				val observer=ResumeCounterObserver(setValue,2)
				owner.lifecycle.addObserver(observer)
				return DisposeHandle(18,owner,observer)
			}
		}
	}
}
