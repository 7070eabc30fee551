package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The labels of the ads SDK config fields, in the order ConfigFieldsContent shows them: preload
 * amount, fail threshold, back-fill delay, initial back-fill delay, adaptive ad height.
 */
object TextFieldColorSet {

    val labels = Labels

    object Labels {
        fun labelOne(): @Composable () -> Unit = { Text(text = "Preload amount") }

        fun labelTwo(): @Composable () -> Unit = { Text(text = "Fail threshold") }

        fun labelThree(): @Composable () -> Unit = { Text(text = "Back fill delay (ms)") }

        fun labelFour(): @Composable () -> Unit = { Text(text = "Initial back fill delay (ms)") }

        fun labelFive(): @Composable () -> Unit = { Text(text = "Adaptive ad height (% of screen)") }
    }
}
