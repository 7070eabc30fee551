/*
 * Fires onTimePassed once after a delay; pause cancels the running job and saves the unexpired
 * time in remainingMillis, which resume restarts from if nonzero.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountdownTimer(private val onTimePassed: () -> Unit) {
    private var job: Deferred<Unit>? = null
    private var remainingMillis: Long = 0
    private var startTimeMillis: Long = 0
    private var durationMillis: Long = 0

    fun startTimer(durationMillis: Long) {
        this.durationMillis = durationMillis
        if (job == null) {
            // UNDISPATCHED runs up to delay on the caller's thread, so job and startTimeMillis are
            // set before startTimer returns.
            CoroutineScope(Dispatchers.Default).launch(start = CoroutineStart.UNDISPATCHED) {
                job = async(start = CoroutineStart.UNDISPATCHED) {

                    startTimeMillis = System.currentTimeMillis()
                    delay(durationMillis)
                    onTimePassed()
                    remainingMillis = 0
                }
                job?.await()
                job = null
            }
        }
    }

    fun resume() {
        if (remainingMillis != 0L) {
            startTimer(remainingMillis)
        }
    }

    fun pause() {
        if (job != null) {
            // For example, a 10000 ms duration paused after 4000 ms leaves 6000 ms for resume.
            remainingMillis = durationMillis - (System.currentTimeMillis() - startTimeMillis)
            job?.cancel()
        }
        // Cleared here because a cancelled await throws, so the coroutine never resets job itself.
        job = null
    }
}
