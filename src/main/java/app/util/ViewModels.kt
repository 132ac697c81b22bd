/*
 * createViewModel: builds a ViewModel through its no-argument constructor, as lifecycle's default
 * factory does (app.viewmodel.ViewModelFactory hands every request here).
 */
package app.util

import androidx.lifecycle.ViewModel

fun <T : ViewModel> createViewModel(modelClass: Class<T>): T =
    try {
        modelClass.getDeclaredConstructor().newInstance()
    } catch (e: NoSuchMethodException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: InstantiationException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    } catch (e: IllegalAccessException) {
        throw RuntimeException("Cannot create an instance of $modelClass", e)
    }
