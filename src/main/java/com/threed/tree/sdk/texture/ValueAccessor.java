/*
 * Tween accessor for Transform, registered for Transform.class by TweenManager.start(). Tween
 * types 1 to 3 read and write x, y and z, and types 4 to 6 read and write rotationX, rotationY and
 * rotationZ. Each is a single float in slot 0.
 */
package com.threed.tree.sdk.texture;

final class ValueAccessor implements aurelienribon.tweenengine.TweenAccessor {

    @Override
    public final int getValues(Object object, int tweenType, float[] returnValues)
    {
        // Returns how many values were written: 1 for a known type, 0 for any other type.
        int returnSize = 1;
        Transform target = (Transform) object;
        switch (tweenType) {
            case 1:
                returnValues[0] = target.x;
                break;
            case 2:
                returnValues[0] = target.y;
                break;
            case 3:
                returnValues[0] = target.z;
                break;
            case 4:
                returnValues[0] = target.rotationX;
                break;
            case 5:
                returnValues[0] = target.rotationY;
                break;
            case 6:
                returnValues[0] = target.rotationZ;
                break;
            default:
                returnSize = 0;
                break;
        }
        return returnSize;
    }

    @Override
    public final void setValues(Object object, int tweenType, float[] newValues)
    {
        // Writes go through the setters rather than the fields; an unknown type changes nothing.
        Transform target = (Transform) object;
        switch (tweenType) {
            case 1:
                target.setX(newValues[0]);
                break;
            case 2:
                target.setY(newValues[0]);
                break;
            case 3:
                target.setZ(newValues[0]);
                break;
            case 4:
                target.setRotationX(newValues[0]);
                break;
            case 5:
                target.setRotationY(newValues[0]);
                break;
            case 6:
                target.setRotationZ(newValues[0]);
                break;
            default:
        }
    }

}
