/*
 * Draws text either with a bitmap font or as frames of an animation, chosen by a {f:...} or
 * {i:...} prefix in the text. parseText strips the prefix and sets up the font or animation.
 * measureText then fills metrics with the horizontal alignment offset and half the line or frame
 * height. Both run when the parent is set and when event 1 replaces the text, because alignment
 * reads the parent's width. The metrics layout depends on the mode: [align, x offset, y offset]
 * for fonts and [action, align, x offset, y offset] for animations.
 */
package com.threed.tree.sdk.texture;

import com.threed.engine.Logger;
import com.threed.tree.sdk.animation.Animation;
import com.threed.tree.sdk.animation.Bounds;
import com.threed.tree.sdk.ui.Graphics;
import com.threed.tree.sdk.util.JsonUtils;

/**
 * TextTexture的数据是用bitmap font或者动画来绘制的
 *
 */
public final class TextTexture extends Component {

	/**
	 * 文本的内容
	 */
	String text;

	/**
	 * 文本对齐方式及偏移
	 */
	short[] metrics;

	/**
	 * 是否使用字体绘制
	 */
	boolean useFont;

	/**
	 * 字体实例
	 */
	BitmapFont font;

	/**
	 * 图片文字所用的动画
	 */
	Animation image;

	/**
	 * 文本是否根据是否遇到\n换行
	 */ 
	boolean multiLine;

	/**
	 * 构造函数
	 * 
	 * @param text
	 *            文本为脚本的内容
	 *            1.若文本内容前几位是类似：{i:animationName:actionId:align}，则文本内容将用一个动画来模拟绘制
	 *            ,animationName是使用的Animation的json定义文件名，actionId是要使用的动作id，align是文本对齐方式。
	 *            sample:"{i:my_mc_word:1:4}12345"
	 *            
	 *            2.若文本内容前几位是类似的{f:fontName:size:flag1:flag2:align}，则用指定字体绘制，
	 *            其中size是字体的大小(18为原始大小)，flag1、flag2为"1"时分别打开字体的第1、2位样式标记，
	 *            align是文本对齐方式。
	 */
	public TextTexture(String text) {
		this.text = text;
	}

	/**
	 * 根据对齐方式计算x方向的偏移,用于measureText
	 */
	private short alignOffset(int align, float charWid) {
		// Only 2, 4 and 8 are handled, and any other value returns 0. Every handled case adds half
		// a character width. With width 200 and 4 characters 10 wide: centred gives 100 - 20 + 5 =
		// 85, right gives 200 - 40 + 5 = 165, and left gives 5.
		float alignOffset = 0;
		switch (align) {
		case 2:// 居中
			alignOffset = parent.width >> 1;
			alignOffset -= (text.length() * charWid) / 2;
			break;
		case 8:// 靠右
			alignOffset = parent.width;
			alignOffset -= text.length()
					* charWid;
			break;
		case 4:// 靠左
			break;
		default:
			return 0;
		}
		return (short) (alignOffset + charWid / 2);
	}

	private void parseText() {
		// For the image prefix the tokens are animation name, action id and align. With fewer than
		// three tokens the method logs and leaves the text unchanged.
		if (text.startsWith("{i:")) {
			String tag = text.substring(3, text.indexOf("}"));
			if (tag.indexOf(":") != -1) {
				String[] token = tag.split(":");
				if (token.length < 3) {
					Logger.log("TextTexture::parseText"
							+ " the text '" + text + " starts with '{i:'"
							+ " tag, but has " + token.length
							+ " elements, it need 3 more elements,"
							+ " ignore...!!!", 0);
					return;
				}
				int actionId = -1;
				try {
					actionId = Short.parseShort(token[1]);
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
				// A bad action number leaves actionId at -1, so nothing is loaded and the prefix
				// stays in the text.
				if (actionId >= 0) {
					Animation anima = Animation.load(token[0]);
					// A missing animation or an out-of-range action returns early, leaving the
					// text and useFont unchanged.
					if (anima == null || actionId >= anima.actionCount) {
						return;
					} else {
						image = anima;
						metrics = new short[4];
						metrics[0] = (short) actionId;
						metrics[1] = Short.parseShort(token[2]);
						text = text.substring(text.indexOf("}") + 1, text.length());
					}
				}
			}
			useFont = false;

		} else if (text.startsWith("{f:")) {
			// For the font prefix the tokens are name, size, two style flags and align. Size 18
			// keeps scale 1 and 36 doubles it. A flag of "1" sets bit 1 or bit 2 of the style.
			String tag = text.substring(3, text.indexOf("}"));
			if (tag.contains(":")) {
				String[] token = tag.split(":");
				if (token.length == 5) {
					float scale = Integer.parseInt(token[1]) / 18f;//scale equas 1 when select default size
					
					parent.setScale(scale, scale);
					byte flag = (byte) ((token[2].equals("1")) ? 1 : 0);
					flag |= (byte) ((token[3].equals("1")) ? 2 : 0);
					font = BitmapFont.get(token[0], flag);
					font.addChars(text);
					useFont = true;
					if (token[4].length() > 0) {
						metrics = new short[3];
						metrics[0] = Short.parseShort(token[4]);
					}
				} else {
					JsonUtils.logInfo("ERROR the text '" + text + " starts with '{f:'"
							+ " tag, but has " + token.length
							+ " elements, it need 5 more elements,"
							+ " ignore...!!!");
					return;
				}
			}
			text = text.substring(text.indexOf('}') + 1, text.length());
		} else {
			// For plain text, an existing font only learns the new characters and an existing
			// animation keeps its old metrics. Otherwise the default font is set up left-aligned
			// (4).
			if (font != null) {
				font.addChars(text);
			}else if (image != null) {
				return;
			} else {
				font = BitmapFont.getDefault();
				font.addChars(text);
				useFont = true;
				metrics = new short[3];
				metrics[0] = 4;// 靠左
			}
		}
		// The multi-line choice is made on the text after its prefix has been removed.
		multiLine = text.contains("\n");
	}

	private void measureText() {
		try {
			if (image != null) {
				// The width of frame 0 of the action serves as the per-character width for
				// alignment.
				Bounds box = image.getBounds(metrics[0], 0, false);
				metrics[2] = alignOffset(metrics[1], box.width());
				metrics[3] = (short) (box.height() >> 1);
			} else if (useFont) {
				metrics[1] = alignOffset(metrics[0], font.charWidth);
				metrics[2] = (short) (font.lineHeight / 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void release() {
		// Nulling after release means a second release() call releases nothing twice.
		if (font != null) {
			font.release();
			font = null;
		}
		if (image != null) {
			image.dispose();
			image = null;
		}
	}

	@Override
	public final void onEvent(byte type, Object... values) {
		switch (type) {
		case 1:
			// The new text is parsed and measured at once against the current parent.
			text = String.valueOf(values[0]);
			if(text!=null){
				parseText();
				measureText();
			}
			break;
		default:
			Logger.log("TextTexture unknown type " + type
					+ " when setValue", 0);
		}
	}

	@Override
	public final void setParent(Node n) {
		super.setParent(n);
		// Parsing waits for a parent because measuring reads parent.width and the font prefix sets
		// the parent's scale.
		if (text != null) {
			parseText();
			measureText();
		}
	}

	@Override
	public final void copyFrom(Component source) {
		if (source instanceof TextTexture) {
			TextTexture target = ((TextTexture) source);
			// The font is taken with acquire and the animation with retain, so each copy releases
			// its own in release. metrics is copied into a new array, so re-measuring one copy
			// leaves the other unchanged.
			if (target.font != null)
				font = target.font.acquire();
			multiLine = target.multiLine;
			text = target.text;
			useFont = target.useFont;
			image = target.image == null ? null : target.image.retain();
			if (target.metrics != null) {
				metrics = new short[target.metrics.length];
				System.arraycopy(target.metrics, 0, metrics,
						0, target.metrics.length);
			}
		}
	}

	@Override
	public final void paintBackground(Graphics g, float ox, float oy) {
		//change coordinate
		oy = 854.0f - oy - parent.height;
		// Font text is drawn at metrics[1], metrics[2]. Animation text is drawn at metrics[2],
		// metrics[3], with metrics[0] as the action.
		if (useFont) {
			super.paintBackground(g, ox, oy);
			Node n = parent;
			// Text holding a line break goes through drawTextWithHeight, and a single line through
			// drawText.
			if(multiLine){
				font.drawTextWithHeight(g, text, metrics[1]
						+ ox, metrics[2] + oy, ox + n.offsetX,
						oy + n.height - n.offsetY, n.scaleX, n.scaleY, n.factor);	
			}
			else{
				font.drawText(g, text, metrics[1]
						+ ox, metrics[2] + oy, ox + n.offsetX,
						oy + n.height - n.offsetY, n.scaleX, n.scaleY,n.factor);
			}
		} else {
			// With no font and no animation nothing is drawn. Unlike the font path, this path
			// never paints the node background.
			if (image != null)
				image.drawNumber(g, text, metrics[0], metrics[2] + ox, metrics[3] + oy,
						ox + parent.offsetX, oy + parent.height
								- parent.offsetY, parent.scaleX, parent.scaleY);
		}
	}
}
