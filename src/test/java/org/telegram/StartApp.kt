package org.telegram

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * README's start command (mvn test -Dtest=StartApp): starts the app as Android does, with an
 * account logged in through the stand-in server, and for each screen it reaches (the splash, then
 * the main tabs) saves a screenshot under target/ and prints the texts on screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTestCase() {

    @Test
    fun start() {
        loginAs("Alice")
        val activity = startApp().get()
        show(activity.window.decorView, "splash")
        sync(Duration.ofSeconds(6))
        show(activity.window.decorView, "main")
    }

    private fun show(root: View, name: String) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name: ${file.absolutePath}")
        texts(root).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
