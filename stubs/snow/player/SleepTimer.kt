// Stand-in for snow.player.SleepTimer of the snow player library (not served by Maven Central):
// only the timeout action the app uses.
package snow.player

interface SleepTimer {
    enum class TimeoutAction { PAUSE }
}
