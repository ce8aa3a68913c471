package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.TweenAccessor;
import com.threed.engine.al;
import com.threed.engine.aw;

/**
 * 3D对象的补间动画访问器
 */
final class ViewTweenAccessor implements TweenAccessor {

	/**
	 * 类型为2时，values为平移的三个值：x, y, z；
	 * 类型为1和6时，为一个值
	 */
	@Override
	public final int getValues(Object target, int tweenType, float[] values) {
		// Returns the number of slots filled. Unknown types return 0 and leave values untouched.
		int cnt = 0;
		al node = ((al) target);
		switch (tweenType) {
		case 2:
			cnt = 3;
			aw pos = node.w();
			values[0] = pos.b;
			values[1] = pos.c;
			values[2] = pos.d;
			break;
		case 1:
			values[0] = node.v();
			cnt = 1;
			break;
		case 6:
			values[0] = node.o();
			cnt = 1;
			break;
		}
		return cnt;
	}

	@Override
	public final void setValues(Object target, int tweenType, float[] newValues) {
		al node = ((al) target);
		switch (tweenType) {
		case 2:
			node.A();
			node.a(newValues[0], newValues[1], newValues[2]);
			break;
		case 1:
			node.e(newValues[0]);
			break;
		case 6:
			// Type 6 is stored as an int, so 2.9 becomes 2.
			node.b((int) newValues[0]);
			break;
		}
	}
}
