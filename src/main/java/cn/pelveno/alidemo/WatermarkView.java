/*
 * Draws sixteen small copies of the watermark_bg.png asset evenly around a circle at a random
 * spot, each labelled with one character of the text.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class WatermarkView extends View {
	private int viewWidth;
	private int viewHeight;
	private Paint paint;
	private String text;
	private Context context;
	private Canvas canvas;
	private double spacing;
	private Bitmap watermarkBitmap;

	public WatermarkView(Context context, int width, int height, String text) {
		super(context);
		viewWidth = width;
		viewHeight = height;
		this.text = text;
		this.context = context;
		// Spacing is both circle radius and margin, a tenth of the shorter side; for 1080 by 1920
		// it is 108 px.
		spacing = 0.1 * ((width < height) ? width : height);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAlpha(144);
		paint.setStrokeWidth(2);
	}

	private int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest; at density 2.0, 8 dp gives 16.5, which becomes 16.
		return (int) (dp * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.canvas = canvas;

		int px = dpToPx(context, 8);
		InputStream is;
		AssetManager assets = getResources().getAssets();
		try {
			is = assets.open("watermark_bg.png");
			watermarkBitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Keeps the circle's box inside the view, and Math.max keeps nextInt's bound at least 1;
		// for width 1080 and spacing 108, x falls in 0 to 863.
		int x = new Random().nextInt(Math.max((int) (viewWidth - 2 * spacing), 1));
		int y = new Random().nextInt(Math.max((int) (viewHeight - 2 * spacing), 1));

		if (text == null) {
			text = "";
		}
		char[] chars = text.toCharArray();

		// 用户ID字符图片，沿圆周排列
		for (int i = 0; i < 16; i++) {
			String userId = " ";
			if (i < chars.length) {
				userId = chars[i] + "";
			}

			int cx = (int) (x + spacing + spacing * Math.cos(Math.PI * (2 * i) / 16));
			int cy = (int) (y + spacing + spacing * Math.sin(Math.PI * (2 * i) / 16));
			RectF rect = new RectF(cx, cy, cx + px, cy + px);
			canvas.drawBitmap(watermarkBitmap, null, rect, paint);
			canvas.drawText(userId, 0, 1, cx + px - dpToPx(context, 10) / 2, cy + px - dpToPx(context, 6) / 2, paint);
		}
	}
}
