/*
 * The "auth" route: sign in or create an e-mail account, or go on without one. Written from its
 * pieces: FormTextField is the field FormSubmit restarts, FormAction kind 0 switches between
 * logging in and registering (and clears the error), FormValidator kind 0 checks the fields and
 * runs LoginRegister, and AnonymousSignIn signs in without an account. onDone runs after any
 * successful sign-in.
 */
package app.auth2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import app.ui.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The form has no state of its own outside this function. Each field, the error, the busy flag and
 * the password visibility are remembered here and handed to the helpers. The helpers change them
 * to drive the screen.
 */
@Composable
fun LoginScreen(onDone: () -> Unit) {
    // One scope serves two things: FormValidator gets it for submitting, and the anonymous button
    // launches AnonymousSignIn on it. Both coroutines stay tied to this screen's composition.
    val scope = rememberCoroutineScope()
    // False means the screen first opens on the registration form; the text button below flips it.
    val isLoginMode = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    // Nullable, with "" for no error. The check below uses isNullOrBlank, so a null, empty or
    // blank message all hide the error line.
    val error = remember { mutableStateOf<String?>("") }
    // While true, all three buttons are disabled and the main button shows a spinner in place of
    // its label. This stops a second submit or sign-in from starting while one is running.
    val loading = remember { mutableStateOf(false) }
    val showPassword = remember { mutableStateOf(false) }
    // Read once per composition, so every label below matches the same mode.
    val login = isLoginMode.value

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(if (login) "Zaloguj się" else "Załóż konto", style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(24.dp))
        // The name field appears only while registering; in login mode its state is kept but not
        // shown.
        if (!login) FormTextField(name.value, { name.value = it }, "Imię", Icons.Filled.Person)
        FormTextField(email.value, { email.value = it }, "Email", Icons.Filled.Email,
            KeyboardOptions(keyboardType = KeyboardType.Email))
        // The trailing icon flips showPassword, which swaps between plain text and masked text.
        // The icon shows the action: VisibilityOff while the password is visible.
        FormTextField(password.value, { password.value = it }, "Hasło", Icons.Filled.Lock,
            KeyboardOptions(keyboardType = KeyboardType.Password),
            if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation()) {
            IconButton(onClick = { showPassword.value = !showPassword.value }) {
                Icon(if (showPassword.value) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, contentDescription = null)
            }
        }
        val message = error.value
        if (!message.isNullOrBlank()) {
            Text(message, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
        }
        Spacer(Modifier.height(16.dp))
        // Rebuilt on every recomposition with the current state holders. The button only calls it,
        // and the validating and signing in happen inside FormValidator.
        val submit = FormValidator(scope, error, email, password, isLoginMode, name, loading, onDone)
        Button(onClick = { submit.invoke() }, enabled = !loading.value, modifier = Modifier.fillMaxWidth()) {
            if (loading.value) CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
            else Text(if (login) "Zaloguj" else "Zarejestruj")
        }
        // Given !login, the mode the screen should switch to, so one tap always moves to the other
        // form.
        val switchMode = FormAction(0, isLoginMode, error, !login)
        TextButton(onClick = { switchMode.invoke() }, enabled = !loading.value) {
            Text(if (login) "Nie masz konta? Zarejestruj się" else "Masz już konto? Zaloguj się")
        }
        // The error is cleared and loading set before the coroutine starts, so the buttons disable
        // at once. AnonymousSignIn gets onDone, error and loading, so it can finish the screen or
        // report a failure.
        TextButton(
            onClick = {
                error.value = ""
                loading.value = true
                scope.launch { AnonymousSignIn(onDone, error, loading) }
            },
            enabled = !loading.value,
        ) { Text("Kontynuuj bez konta") }
    }
}

/** One form field with a leading icon; FormSubmit is its restart lambda. */
@Composable
fun FormTextField(
    name: String,
    onSubmit: (String) -> Unit,
    label: String,
    icon: ImageVector,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailing: (@Composable () -> Unit)? = null,
) {
    // The name parameter is the field's current text and onSubmit receives every edit, so the
    // caller's state holds the text. With singleLine set, Enter does not add a new line.
    OutlinedTextField(
        value = name,
        onValueChange = onSubmit,
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null) },
        trailingIcon = trailing,
        keyboardOptions = keyboardOptions,
        visualTransformation = visualTransformation,
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
    )
}
