package com.norririo.traintimesireland.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A filled circle of one colour with a short text in white at its centre.
 */
public class TextDrawable extends ShapeDrawable
{
	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextDrawable(String text, int color)
	{
		super(new OvalShape());
		this.text = text;
		getPaint().setColor(color);
		// No size of its own: an ImageView stretches it to fill itself.
		setIntrinsicWidth(-1);
		setIntrinsicHeight(-1);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		Rect bounds = getBounds();
		textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
		float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
	}

	public static class Builder
	{
		public TextDrawable buildRound(String text, int color)
		{
			return new TextDrawable(text, color);
		}
	}
}
