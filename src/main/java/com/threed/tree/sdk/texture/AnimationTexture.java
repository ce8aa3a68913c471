/*
 * Draws one action of a loaded Animation into its parent node and moves to the next frame as the
 * component is painted. Frame timing is counted in paint calls: each paintBackground adds one to
 * tickCount, and the frame moves once tickCount reaches ticksPerFrame, which updateFrameTicks
 * derives from the frame delay divided by speed. onEvent is the control path that loads the
 * animation and sets the action, mode bits, speed and direction that paintBackground then reads.
 * Mode bits 1, 2 and 8 keep the frame moving, while bit 4 alone freezes it.
 */
package com.threed.tree.sdk.texture;

import com.threed.engine.Logger;
import com.threed.tree.sdk.animation.Animation;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.ui.Graphics;

/**
 *  动画texture组件
 */
public final class AnimationTexture extends Component {
	/**
	 * 动画实例
	 */
	public Animation animation;

	/**
	 * 当前播放的动作
	 */
	private short actionIndex;

	/**
	 * 运行模式标记，参见setMode
	 */
	private byte modeFlags;

	/**
	 * 是否倒放
	 */
	private boolean reverse;

	/**
	 * 播放速度
	 */
	private float speed;

	/**
	 * tick时，表明当前播放动作的第几帧
	 */
	private short frame;

	/**
	 * 剩余循环次数，模式8时为要停下的帧
	 */
	private short loopsLeft;

	/**
	 * 记录当前帧调用paint的次数
	 */
	private short tickCount;

	/**
	 * 每帧需要调用paint的次数
	 */
	private int ticksPerFrame;

	/**
	 * @param arg
	 *            动画的json定义文件名，为空时不加载
	 * @param action
	 *            要播放的动作，默认为循环模式
	 */
	public AnimationTexture(String arg, int action) {
		// A null or empty name skips loading and leaves speed at 0.
		if (arg != null && arg.length() != 0) {
			animation = Animation.load(arg);
			setSpeed(1.0f);
		}
		// Mode 1 (looping) is the default. The action index is stored unchecked; paintBackground
		// checks it against the animation's action count.
		modeFlags = 1;
		actionIndex = (short) action;
	}

	/**
	 * 设置动画运行模式：<br/>
	 * 1. 循环播放当前动作<br/>
	 * 2. 播放指定次数后停在动作的最后一帧(倒放时为第一帧)，参数为次数，默认为1<br/>
	 * 4. 停留在指定帧，不再播放，参数为帧号<br/>
	 * 8. 播放到指定帧后停止，参数为帧号<br/>
	 * 
	 * @param newMode
	 *            动画运行模式
	 * @param args
	 *            具体参数
	 */
	private void setMode(byte newMode, short... args) {
		// The value is stored whole, so a new mode replaces the old one rather than adding to it.
		// Mode 4 uses frame as the fixed frame. Mode 8 uses loopsLeft as the stop frame. Mode 2
		// uses loopsLeft as a loop count, defaulting to 1.
		modeFlags = newMode;
		switch (newMode) {
		case 4:
			frame = args.length > 0 ? args[0] : 0;
			break;
		case 8:
			loopsLeft = args.length > 0 ? args[0] : 0;
			break;
		case 2:
			loopsLeft = args.length > 0 ? args[0] : 1;
			break;
		}
	}

	/**
	 * ticksPerFrame is recomputed at once, so the new speed applies to the current frame.
	 */
	private void setSpeed(float speed) {
		this.speed = speed;
		updateFrameTicks();
	}

	/**
	 * Restarts the action at frame 0 with a fresh tick count, using the raw frame delay;
	 * updateFrameTicks applies speed when the next frame starts.
	 */
	private void setAction(short action) {
		actionIndex = action;
		frame = tickCount = 0;
		ticksPerFrame = (short) animation.getFrameDelay(actionIndex, frame);
	}

	/**
	 * A speed of 0 or less gives Integer.MAX_VALUE ticks, so the frame does not advance in
	 * practice. A delay of 6 at speed 2 gives 3 paints per frame; at 0.5 it gives 12.
	 */
	private void updateFrameTicks() {
		ticksPerFrame = (speed <= 0) ? Integer.MAX_VALUE : (int) (animation.getFrameDelay(
				actionIndex, frame) / speed);
	}

	@Override
	public final void release() {
		// Disposing here pairs with the retain that copyFrom takes on the shared animation.
		animation.dispose();
	}

	@Override
	public final void onEvent(byte type, Object... values) {
		// Event types: 1 reloads the animation and sets action and mode, 2 sets the action, 3 sets
		// the mode, 4 sets speed, 5 sets reverse, 6 sets action and mode. Values are parsed from
		// their string form, so a non-numeric value makes the number parse throw.
		switch (type) {
		case 2:
			setAction(Short.parseShort(values[0].toString()));
			break;
		case 3:// 设置动画模式及参数
			// A second value, when present, becomes the single mode argument; otherwise setMode
			// uses its default.
			if (values.length > 1)
				setMode(Byte.parseByte(values[0].toString()),
						Short.parseShort(values[1].toString()));
			else
				setMode(Byte.parseByte(values[0].toString()));
			break;
		case 4:// 设置播放速度
			setSpeed(Float.parseFloat(values[0].toString()));
			break;
		case 5:
			reverse = Boolean.parseBoolean(values[0].toString());
			break;
		case 1:// 重新设置动画资源名,动作,类型,次数
			// The animation must be loaded before setAction, because setAction reads its frame
			// delay. The previous one is disposed first.
			if (animation != null)
				animation.dispose();
			animation = Animation.load(String.valueOf(values[0]));
			setAction(Short.parseShort(values[1].toString()));// 具体动作
			if (values.length > 3)
				setMode(Byte.parseByte(values[2].toString()),
						Short.parseShort(values[3].toString()));
			else
				setMode(Byte.parseByte(values[2].toString()));
			break;
		case 6:// 对动作进行设置
			setAction(Short.parseShort(values[0].toString()));// 具体动作
			if (values.length > 2)
				setMode(Byte.parseByte(values[1].toString()),
						Short.parseShort(values[2].toString()));
			else
				setMode(Byte.parseByte(values[1].toString()));
			break;
		}
	}

	@Override
	public final void copyFrom(Component source) {
		if (source instanceof AnimationTexture) {
			// The animation is shared through retain rather than loaded again. A source of another
			// type leaves this component unchanged.
			AnimationTexture target = ((AnimationTexture) source);
			animation = target.animation == null ? null : target.animation
					.retain();
			actionIndex = target.actionIndex;
			modeFlags = target.modeFlags;
			frame = target.frame;
			loopsLeft = target.loopsLeft;
			tickCount = target.tickCount;
			ticksPerFrame = target.ticksPerFrame;
			reverse = target.reverse;
		}
	}

	@Override
	public final void paintBackground(Graphics g, float ox, float oy) {
		// An action outside 0 to actionCount - 1 draws nothing and is only logged.
		if (actionIndex >= 0 && actionIndex < animation.actionCount) {
			super.paintBackground(g, ox, oy);
			// oy is flipped to count from the other edge: oy 100 with height 200 becomes 854 - 100
			// - 200 = 554.
			oy = 854.0f - oy - parent.height;
			// The first point passed is the parent's centre; the second is the origin shifted by
			// the parent's offsets.
			animation.drawAction(g, actionIndex, frame, ox + (parent.width >> 1),
					oy + (parent.height >> 1), ox + parent.offsetX, oy + parent.height
							- parent.offsetY, parent.scaleX, parent.scaleY, parent.factor);
			// Modes 1, 2 and 8 advance the frame; mode 4 or a cleared mode keeps the current one.
			if ((modeFlags & 1) != 0
					|| (modeFlags & 2) != 0
					|| (modeFlags & 8) != 0) {
				tickCount++;
				// With 3 ticks per frame, the frame changes on every third paint.
				if (tickCount >= ticksPerFrame) {
					tickCount = 0;
					if (reverse) {
						frame--;
						// Running past frame 0 counts as one loop. A parent with event id 17 gets
						// that event dispatched. Mode 2 then either stops after its last loop or
						// wraps to the last frame.
						if (frame < 0) {
							if (parent.eventId == 17) {
								EventBus.dispatch(parent, 17);
							}
							if ((modeFlags & 2) != 0
									&& --loopsLeft <= 0) {
								// The step is undone so the frame rests on 0, and the method
								// returns before the ticks are recomputed.
								frame++;
								modeFlags &= ~2; // 播放了指定次数
													// 清除此flag,不再播放
								return;
							}
							frame = (short) (animation.frameCounts[actionIndex] - 1);
						}
					} else {
						frame++;
						// In mode 2 with loopsLeft 2 and 4 frames, the first wrap lowers loopsLeft
						// to 1 and restarts at frame 0. The second lowers it to 0, steps back to
						// frame 3 and clears bit 2.
						if (frame >= animation.frameCounts[actionIndex]) {
							if (parent.eventId == 17) {
								EventBus.dispatch(parent, 17);
							}
							if ((modeFlags & 2) != 0
									&& --loopsLeft <= 0) {
								frame--;
								modeFlags &= ~2; // 播放了指定次数
													// 清除此flag,不再播放
								return;
							}
							frame = 0;
						}
					}

					// In mode 8, loopsLeft holds the target frame. Reaching it clears bit 8, and
					// with mode 8 alone no moving bit is left, so the frame stays there.
					if ((modeFlags & 8) != 0
							&& loopsLeft == frame) {
						modeFlags &= ~8; // 运行到指定frame时，清除此flag
					}
					// Each frame may have its own delay, so the tick count is recomputed for the
					// new frame.
					updateFrameTicks();
				}
			}
		} else {
			Logger.log("AnimationTexture::paint action " + actionIndex
					+ " actioncnt " + animation.actionCount + " name is "
					+ animation.name);
		}
	}
}
