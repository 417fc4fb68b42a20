/*
 * Paints the source, scaled to a square of size pixels, as a circle through a bitmap shader onto a
 * new bitmap. When border is positive, the circle sits over a white disc so a ring shows.
 */
package com.zalvara.android.utils.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/** Crops a photo to a circle [size] pixels wide, inside a white ring [border] pixels thick. */
class CircleCropTransformation(private val size: Int, private val border: Int = 0) : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val scaled = Bitmap.createScaledBitmap(source, size, size, true)
        // Picasso wants the source recycled when a new bitmap is returned; when no scaling was
        // needed, scaled is the source itself and is freed below.
        if (scaled != source) source.recycle()
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val radius = size / 2f
        if (border > 0) canvas.drawCircle(radius, radius, radius, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        val photo = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        // Size 100 with border 4: the white disc has radius 50 and the photo 46, leaving a 4-pixel
        // ring.
        canvas.drawCircle(radius, radius, radius - border, photo)
        scaled.recycle()
        return output
    }

    override fun key() = "circle-$size-$border"
}
