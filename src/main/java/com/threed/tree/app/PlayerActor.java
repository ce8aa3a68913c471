/*
 * Drives the player node as a byte-coded state machine that the engine advances once per render:
 * entering a state runs onBitChanged, each frame runs render's branch for the current state, and
 * leaving runs onStateLeave, while isDifferentState and canEnterState limit the allowed switches.
 * Movement is relative translation by strafeVelocity, a vertical step and forwardSpeed, and
 * distance sums forwardSpeed on each moving frame and is broadcast through EventBus. The pooled
 * trail nodes, side nodes and explosion are static and shared by every instance, so loadAssets
 * must run before refresh, render or a state entry touches them. step turns tilt input into
 * strafeVelocity, and getParentScale and applySwap set the forward speed.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.runtime.AnimatedNode;
import com.threed.tree.sdk.runtime.Animator;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.NodeData;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.util.RandomMath;

/**
 * The PlayerActor class represents the player's character.
 * It's implemented as a state machine with physics-based movement and animation smoothing.
 */
public final class PlayerActor extends AnimatedNode {
    // When set, steering input and the trail effects of a jump are disabled
    public static boolean competitionMode   = true;

    // Pooled trail nodes
    static BaseNode[] swimTentacles;
    // Pooled side nodes
    static BaseNode[] swimLegs;
    // Explosion effect
    static Object3D explosion;
    /**
     * Animator made by copyFor for the explosion node in loadAssets; render drives it each frame
     * while airborneAtmosphere is set.
     */
    static Animator player2;

    static int timer = 0;

    // Reusable vectors
    static final Vector3 A_VEC           = new Vector3(0.0F, 0.0F, 1.0F);
    static final Vector3 A2_VEC          = new Vector3(0.0F, 0.0F, 1.0F);
    static final Vector3 A3_VEC         = new Vector3((byte) 0);
    static final Vector3 A4_VEC          = new Vector3(0.0F, 1.0F, 0.0F);
    /**
     * getPosition fills this with pooled node positions, so it does not stay at zero.
     */
    static final Vector3 ZERO       = new Vector3((byte) 0);

    /**
     * Frames spent in auto-pilot; render counts it up and calls undoSwap once it exceeds
     * swapTimeout.
     */
    int boostCounter;

    /**
     * Set by finishRun and cleared by reset; while set, render stops sending the distance event
     * 1034.
     */
    public boolean aimpathDoneFlag;
    // Written by GameConfig, AppActivity and LevelManager; nothing reads them.
    float spareLimit;
    public boolean restarting;
    /**
     * True when getParentScale got a speed of 0; trail nodes then drift by a fixed -5 and no new
     * ones are placed.
     */
    boolean idleMode = false;
    /**
     * Auto-pilot frames allowed before undoSwap runs, e.g. 120 ends the boost on the 121st frame.
     */
    public float swapTimeout;
    /**
     * Holds the speed that applySwap exchanges with forwardSpeed; during auto-pilot it keeps the
     * normal speed so undoSwap can restore it.
     */
    public float terrainProgress;
    /**
     * True from a jump's start until its arc value reaches 0 or an entry into -124 clears it.
     */
    public boolean jumping = false;

    float forwardSpeed    =  1.0f; // Forward movement per frame
    float strafeVelocity              =  0.0f; // Natural speed for left-right motion
    /**
     * True while forwardSpeed and terrainProgress are swapped; it guards applySwap and undoSwap so
     * each exchange happens once.
     */
    boolean autoPilotMode          = false;
    /**
     * Whether the current jump spins; step skips its tilt rotation while set, because both rebuild
     * the rotation from resetTransform.
     */
    boolean swimRight         = false;
    boolean airborneAtmosphere = false;
    /**
     * Axis of the jump spin: 0 for X, 1 for Y, 2 for Z.
     */
    byte swimPhase = 0;

    /**
     * Absolute spin angle in radians and its per-frame step, chosen so the spin makes one full
     * turn over the arc.
     */
    float rollAngle                   = 0.0f;
    float rollIncrement             = 0.0f;

    byte swimFrame                  = 0; // Frame of the bobbing animation
    /**
     * Frames spent in state -128; at 30 the player moves on to -127.
     */
    int controlNumber = 0;
    /**
     * Counts the frames of a climb in updateHeight and also serves as the frame index of the jump
     * arc in render; surfacing, landing and reset set it back to 0.
     */
    int fallFrameCounter = 0;
    public float distance = 0f;
    int liftCooldown                 = 0;
    /**
     * Frames since entering -118; the transition ends once it passes 2.
     */
    int jumpCounter = 0;
    /**
     * Set on surfacing or landing; while the player stays in -124 it makes render recycle, grow
     * and place trail nodes, and leaving -124 clears it.
     */
    boolean rollPending           = false;

    /**
     * launchInitialVy and launchGravity are the first and third arguments of GeometryUtil.offset,
     * with the frame number between them.
     */
    public float launchInitialVy        = -0.1f;
    float launchCurve                = 0.01f;
    public float launchGravity                 = 0.01f;

    float liftOutCurrent                  = 0f;

    /**
     * Set on entering -118; render counts jumpCounter while it is set.
     */
    boolean reviveScheduled        = false;

    public float surfPlaneAngle = 5.0f;

    float positionSmoothingFactor = 0f;

    /**
     * First child of the node data, prepared in the constructor and shown, hidden and added to the
     * scene along with this node; null when there is none.
     */
    Object3D playerContainer;
    Vector3 initialVelocity;

    public PlayerActor(Object3D object) {
        super(object);
        setObjectIndex(-1);
        // Retrieves the visual model
        final NodeData AnData = (NodeData) getUserData();
        if (AnData != null) {
            // Only the first child is used as the model; a null children array leaves
            // playerContainer null and skips the model setup.
            this.playerContainer =  AnData.children != null ? AnData.children[0] : null;
            JsonUtils.logInfo("-------->>> " +  this.playerContainer );
            if ( this.playerContainer  != null) {
                playerContainer.rotateX(-1.57f);
                playerContainer.rotateMesh();
                playerContainer.resetTransform();
                playerContainer.setTexture(AnData.label);
                playerContainer.build();
                playerContainer.setObjectIndex(230);
                this.playerContainer.addParent(this);
            }
        }

        setRenderFlags(2);

        GameConfig.applyHeroConfig(this);

        initialVelocity = new Vector3(0.0F, 9.8f, 0.0F);
        setBoundsActive(true);
    }

    /*
     * Loads the pooled effect nodes and the explosion.
     */
    public static void loadAssets() {
        // The array sizes fix how many nodes can be live at once: up to 45 trail nodes behind the
        // player and 21 side nodes beside it.
        swimTentacles = new BaseNode[45];
        for (int i =0;i<swimTentacles.length;i++){
            swimTentacles[i] = NodePool.obtain(26);
        }
        swimLegs = new BaseNode[21];
        for (int i =0;i<swimLegs.length;i++){
            swimLegs[i] = NodePool.obtain(19);
        }

        explosion = NodePool.obtain(27);
        // The explosion's node data must carry an animator, since its copy becomes player2.
        NodeData pe = (NodeData) explosion.getUserData();
        player2 = pe.animator.copyFor(explosion);
        explosion.setVisible(false);
    }

    public static void hideAssets(){
        // Hides the pooled nodes and the explosion without returning them to the pool; refresh and
        // the state entries show them again.
        for (int i =0;i<swimTentacles.length;i++){
            swimTentacles[i].setVisible(false);
        }
        for (int i =0;i<swimLegs.length;i++){
            swimLegs[i].setVisible(false);
        }
        explosion.setVisible(false);
    }

    private void undoSwap() {
        // Swaps the speeds back and announces the end of auto-pilot with event 1034 carrying 5 and
        // false; when auto-pilot is off it does nothing, so a second call has no effect.
        if (autoPilotMode) {
            float tmp = forwardSpeed;
            forwardSpeed = terrainProgress;
            terrainProgress = tmp;
            autoPilotMode = false;
            boostCounter = 0;
            EventBus.dispatch(null, 1034, Integer.valueOf(5), Boolean.valueOf(false));
        }
    }

    /**
     * Moves the player one frame: below a height of -2 it climbs by a step that grows with the
     * square of fallFrameCounter, otherwise it bobs, and both add forwardSpeed to distance. newpos
     * is the position read at the start of render, and the bobbing branch overwrites its y with a
     * relative step, so only x and z stay valid afterwards.
     */
    private void updateHeight(Vector3 newpos) {
        clampSide(newpos.x);
        if (newpos.y < -2.0f) {
            fallFrameCounter++;
            // The step is 0.005 times the counter squared: frame 10 climbs 0.5, frame 20 climbs 2.
            float dv = fallFrameCounter * (0.005f * fallFrameCounter);
            // Caps the step so the climb stops exactly at height 0.
            if (newpos.y + dv > 0.0f) {
                dv = -newpos.y;
            }
            translate(strafeVelocity, dv, forwardSpeed);
            // Crossing back above -2 counts as surfacing: sound 3 plays, the trail starts and the
            // counter resets.
            if (dv + newpos.y > -2.0f) {
                SoundManager.playSound(3);
                rollPending = true;
                fallFrameCounter = 0;
            }
        } else {
            // Bobbing: rises for 30 frames, then sinks for 30 frames
            float ang = swimFrame % 60.0f;
            // translate is relative, so target minus current height puts the player at the target; the
            // target goes from 0 to 0.5 over frames 0..30 and back over 30..60, e.g. frame 45
            // gives 0.25.
            if (ang > 30.0f) {
                ang -= 30.0f;
                ang /= 30.0f;
                newpos.y = ang * -0.5f + 0.5f - newpos.y;
            } else {
                ang /= 30.0f;
                newpos.y = ang * 0.5f - newpos.y;
            }
            // Frame 60 maps to the same target as frame 0 before the wrap, so the 0 target holds
            // for two frames.
            swimFrame++;
            if (swimFrame > 60) {
                swimFrame = 0;
            }
            translate(strafeVelocity, newpos.y, forwardSpeed);
        }
        distance += forwardSpeed;
    }

    /**
     * Keeps the player within x of -8 to 8 by zeroing strafeVelocity only when it points further
     * outward; at x = 9 a negative velocity still moves the player back in.
     */
    private void clampSide(float newpos) {
        if (newpos < -8.0f && strafeVelocity < 0.0f) {
            strafeVelocity = 0.0f;
        } else if (newpos > 8.0f && strafeVelocity > 0.0f) {
            strafeVelocity = 0.0f;
        }
    }

    @Override
    public final BaseNode createCopy() {
        return  null ;
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    protected final float[] computeBounds() {
        // render reuses the first value, -1.5, as the side offset of the side nodes.
        return new float[]{-1.5f, 1.5f, -4.0f, 1.0f, -3.0f, 3.0f};
    }

    @Override
    public final BaseNode refresh() {
        // Stops lateral drift, then re-arms every trail node: refreshed, visible and scaled to
        // Float.MIN_VALUE so it is present but tiny until the trail code places and grows it.
        strafeVelocity = 0.0f;
        refreshState();

        for (int i =0;i<swimTentacles.length;i++){
            swimTentacles[i].refresh();
            swimTentacles[i].setVisible(true);
            swimTentacles[i].setScale(Float.MIN_VALUE);
        }

        return super.refresh();
    }

    /**
     * During auto-pilot this is terrainProgress's former value.
     */
    public final float getSpeed() {
        return forwardSpeed;
    }

    /*
     * Activates auto-pilot mode by setting a timer and swapping speed values.
     * This makes the player move at a different speed temporarily.
     */
    public final void applySwap() {
        // Resetting the counter before the check means a repeated call restarts the auto-pilot
        // timer without swapping the speeds back.
        boostCounter = 0;
        if (!autoPilotMode) {
            float tmp = forwardSpeed;
            forwardSpeed = terrainProgress;
            terrainProgress = tmp;
            autoPilotMode = true;
            EventBus.dispatch(null, 1034, 5, true);
        }
    }

    /*
     * Ends the run: ends auto-pilot and moves the player back to the center line.
     */
    public final void finishRun() {
        // Setting the flag first stops the per-frame distance event; undoSwap then restores the
        // normal speed before x is zeroed while y and z are kept.
        aimpathDoneFlag = true;
        undoSwap();
        Vector3 pos = getTranslation();
        pos.x = 0.0f;
        resetTranslation();
        translateBy(pos);
    }

    /*
     * Resets the player to starting position and state.
     */
    public final void reset() {
        setVisible(true);
        // The translation is read before refresh; the player is then moved by it with y replaced
        // by -18, and entering -124 rebuilds the trail when competitionMode is off.
        Vector3 pos = getTranslation();
        refresh();
        swimRight = false;
        fallFrameCounter = 0;
        jumping = false;
        // A continued run sends its progress events again.
        aimpathDoneFlag = false;
        pos.y = -18.0f;
        translateBy(pos);
        setState((byte) -124);
    }

    // EVENT HANDLERS //

    @Override
    public final void onShow() {}

    @Override
    public final void onHide() {}

    @Override
    public final void onDispose() {}

    @Override
    public final void onBitChanged(byte bit) {
        // bit is the state being entered; only the states listed below need entry work.
        switch (bit) {
            case -128:
                controlNumber = 0;
                break;
            case -127:
                // Reports the player with event 1026, passing itself as both sender and payload.
                JsonUtils.logWarning("dead here", true);
                EventBus.dispatch(this, 1026, this);
                break;
            case -124:
                // Entering the bobbing state ends any jump and, outside competitionMode, hides the
                // explosion and re-arms the trail nodes as refresh does.
                jumping = false;
                if(!competitionMode) {
                    explosion.setVisible(false);
                    for (int i = 0; i < swimTentacles.length; i++) {
                        swimTentacles[i].refresh();
                        swimTentacles[i].setVisible(true);
                        swimTentacles[i].setScale(Float.MIN_VALUE);
                    }
                }
                break;
            case -120:
                // Starts a jump: shows the side nodes, lowers the player by 0.1, and picks at
                // random whether to spin and around which axis.
                for (int i = 0; i < swimLegs.length; i++) {
                    swimLegs[i].refresh();
                    swimLegs[i].setVisible(true);
                }
                translate(0.0f, -0.1f, 0.0f);
                liftOutCurrent = 0;
                swimRight = RandomMath.randomBoolean();
                swimPhase = (byte) RandomMath.randomInt(0, 2);
                if (swimRight) {
                    // Number of frames until the arc is back at its starting height
                    int total = 0;
                    do {
                        total++;
                    } while (!(GeometryUtil.offset(launchInitialVy, total, launchGravity) >= -launchInitialVy));
                    // Example: if the arc needs 40 frames, each frame turns 2π/40 ≈ 0.157 rad, one
                    // full turn per jump.
                    rollIncrement = (float) (Math.PI * 2) / total;
                    rollAngle = 0;
                }
                jumping = true;
                break;
            case -118:
                // render then counts jumpCounter up from 0 and calls endTransition once it passes
                // 2.
                beginTransition();
                jumpCounter = 0;
                reviveScheduled = true;
                break;

            case -115:
                // Copies the current translation into the explosion and restarts the distance
                // count from 0.
                explosion.setTranslationMatrix(getTranslationMatrix());
                distance = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public final void render(GraphicsContext g, Camera2 camera) {
        if (autoPilotMode) {
            // Counted per render, so swapTimeout is measured in frames.
            boostCounter++;
            if (boostCounter > swapTimeout) {
                undoSwap();
            }
        }

        if (reviveScheduled) {
            jumpCounter++;
            if (jumpCounter > 2) {
                endTransition();
                reviveScheduled = false;
            }
        }

        if (airborneAtmosphere) {
            // Plays the explosion's animation, started on landing, and hides it after one loop.
            if (player2.update()) {
                airborneAtmosphere = false;
                explosion.setVisible(false);
            }
        }

        // A3_VEC receives the position before this frame's move; branches that need the moved
        // position read it again, and the camera uses whichever was read last.
        getPosition(A3_VEC);

        switch (state) {
            case -128:
                // Grows the player with scale(0.03F) on each of the first 29 frames while moving
                // forward; the 30th frame switches to -127.
                controlNumber++;
                if (controlNumber < 30) {
                    scale(0.03F);
                    translate(0, 0, forwardSpeed);
                    distance += forwardSpeed;
                } else {
                    setState((byte) -127);
                    translate(0, 0, forwardSpeed);
                    distance += forwardSpeed;
                }
                break;
            case -127:
                translate(0, 0, forwardSpeed);
                distance += forwardSpeed;
                break;
            case -124:
            case -121:
                updateHeight(A3_VEC);

                // The trail only runs after surfacing or landing set rollPending; leaving -124
                // clears it.
                if (rollPending) {
                    getPosition(A3_VEC);
                    for (int i = 0; i < swimTentacles.length; i++) {
                        // ZERO is a shared output buffer; dist is the node's z minus the player's
                        // z, so a negative value means behind.
                        float dist = swimTentacles[i].getPosition(ZERO).z - A3_VEC.z;
                        // Nodes more than 20 behind are refreshed; nodes up to 20 behind grow by
                        // 1.4 and move forward by a random amount up to a quarter of forwardSpeed,
                        // or back by 5 when idle.
                        if (dist < -20) {
                            swimTentacles[i].refresh();
                        } else if (dist < 0) {
                            swimTentacles[i].scale(1.4f);
                            swimTentacles[i].translate(0, 0, idleMode ? -5f : RandomMath.randomFloat(0.01f, forwardSpeed / 4));
                        }
                    }
                    if (!idleMode) {
                        // Places up to 8 free trail nodes behind the player
                        byte count = 0;
                        for (int i = 0; i < swimTentacles.length; i++) {
                            Vector3 ds = swimTentacles[i].getPosition(ZERO);
                            // A z of exactly 0 marks a node as free; each one taken sits a further
                            // forwardSpeed/8 behind and is scaled 0.11 larger, e.g. with
                            // forwardSpeed 1.6 the eighth is 1.6 behind at scale 1.88.
                            if (ds.z == 0.0f) {
                                count++;
                                swimTentacles[i].translate(A3_VEC.x, 0, (A3_VEC.z - forwardSpeed / 8 * count));
                                swimTentacles[i].setRotationMatrix(getRotationMatrix().cloneMatrix());
                                swimTentacles[i].scale(1.0f + count * 0.11f);
                                if (count == 8) break;
                            }
                        }
                    }

                }

                break;
            case -115:
                // -115 skips the camera update and the distance event as well as movement.
                return;
            case -120: {
                // The spin is rebuilt from a reset transform each frame, so rollAngle is the
                // absolute angle, not a per-frame delta.
                if (swimRight) {
                    resetTransform();
                    switch (swimPhase) {
                        case 0:
                            rotateX(rollAngle);
                            break;
                        case 1:
                            rotateY(rollAngle);
                            break;
                        case 2:
                            rotateZ(rollAngle);
                            break;
                        default:
                            break;
                    }
                    rollAngle += rollIncrement;
                }
                // The arc value comes from the frame count since fallFrameCounter was last reset;
                // once it reaches 0 the jumping flag is cleared.
                float hop = GeometryUtil.offset(launchInitialVy, ++fallFrameCounter, launchGravity);
                if (hop >= 0) {
                    jumping = false;
                }
                liftOutCurrent = liftOutCurrent * 0.5f + hop * 0.5f;
                clampSide(A3_VEC.x);
                translate(strafeVelocity, hop, forwardSpeed);
                distance += forwardSpeed;

                // Re-reads the position after the move so the side nodes and the landing test use
                // the new height.
                getPosition(A3_VEC);
                for (int i = 0; i < swimLegs.length; i++) {

                    // Side nodes are recycled like the trail: beyond 20 behind they are refreshed,
                    // otherwise while behind they rise by a random 0.5 to 2 each frame.
                    float dist = swimLegs[i].getPosition(ZERO).z - A3_VEC.z;
                    if (dist < -20) {
                        swimLegs[i].refresh();
                    } else if (dist < 0) {
                        swimLegs[i].translate(0, RandomMath.randomFloat(0.5f, 2.0f), 0);
                    }
                }
                // Places one free node on each side of the player
                float bridgeOffset = computeBounds()[0];
                // bridgeOffset starts at -1.5 and flips after the first node, so with the player
                // at x 2 the nodes land at 0.5 and 3.5, at the player's height and depth.
                byte count = 0;
                for (int i = 0; i < swimLegs.length; i++) {
                    Vector3 ds = swimLegs[i].getPosition(ZERO);
                    if (ds.z == 0.0f) {
                        swimLegs[i].translate(A3_VEC.x + bridgeOffset, A3_VEC.y, A3_VEC.z);
                        count++;
                        if (count == 2) {
                            break;
                        } else if (count == 1) {
                            bridgeOffset = -bridgeOffset;
                        }
                    }
                }

                // Landing returns to -124 with trail effects and starts the explosion, which
                // update hides when player2 ends a loop.
                if (hop > 0 && A3_VEC.y > -0.1f) {
                    SoundManager.playSound(3);
                    swimRight = false;
                    // The counter returns to 0 so the next climb in updateHeight or the next jump
                    // starts its count fresh.
                    fallFrameCounter = 0;
                    airborneAtmosphere = true;
                    // Clears any spin rotation before returning to -124.
                    resetTransform();
                    setState((byte) -124);
                    rollPending = true;

                    player2.setFrames(0, new float[0]);
                    explosion.setVisible(true);
                }
                break;
            }
            default:
                updateHeight(A3_VEC);
                break;
        }
        // The camera follows x and z only, so the y overwritten by updateHeight does not reach it.
        GameConfig.placeCamera(g.getCamera(), A3_VEC.x, A3_VEC.z);
        if (!aimpathDoneFlag) {
            // Sends event 1034 with code 0 and the distance truncated to an int, e.g. 152.9 goes
            // out as 152.
            EventBus.dispatch(this, 1034, Integer.valueOf(0), Integer.valueOf((int) distance));
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        // Keeps the model's visibility in step with this node.
        if (playerContainer != null) {
            playerContainer.setVisible(visible);
        }
    }

    @Override
    public final boolean addChild(BaseNode actor) {
        return false;
    }

    @Override
    public final void enter(GraphicsContext g) {
        super.enter(g);
        setVisible2(true);
        translate(0, -10, -10);
        if (playerContainer != null) {
            // Registers the model with the graphics context so it is drawn alongside the player,
            // which starts offset by -10 in y and z.
            g.addObject(playerContainer);
        }
    }

    @Override
    protected final boolean canEnterState(byte state) {
        // Rejects only states -118 and -121; every other state passes.
        return state != -118 && state != -121;
    }

    // The pickup flash of state -118 draws nothing here; it only spans three updates.
    private void beginTransition() {
    }

    private void endTransition() {
    }

    public final void initialize(int distance) {
        // Adds to distance rather than replacing it, e.g. 100 on top of 20 gives 120.
        this.distance += distance;
    }

    @Override
    protected final boolean isDifferentState(byte new_state) {
        // Returns true from -128 only for -127, and from -127 only for -124, -115 and -126; from
        // any other state every new state is accepted.
        if (state == -128) {
            return new_state == -127;
        }
        return state != -127 || new_state == -124 || new_state == -115 || new_state == -126;
    }

    @Override
    public final void onStateLeave(byte state) {
        switch (state) {
            case -128:
                controlNumber = 0;
                break;
            // Leaving -124 stops the trail code, and leaving -117 refreshes the node.
            case -124:
                rollPending = false;
                break;

            case -118:
                endTransition();
                break;
            case -117:
                refresh();
                break;
            default:
                break;
        }
    }

    public final void getParentScale(float speed) {
        // During auto-pilot this overwrites the swapped-in speed, and undoSwap then puts
        // terrainProgress back over it.
        forwardSpeed = speed;
        idleMode = (speed == 0);
    }

    @Override
    public final void step(float force) {
        // Tilt steering runs only outside -128 and -127 and only when competitionMode is off.
        if (state != -128 && state != -127 && !competitionMode) {
            // The tilt is scaled by hero_sensor_speed, then smoothed and damped: starting from 0
            // with a scaled force of 1, the result is -0.4 * 0.9 = -0.36.
            strafeVelocity = (strafeVelocity * 0.2f) + (force * GameConfig.heroSensorSpeed * -0.4f);
            strafeVelocity *= 0.9f;
            if (!swimRight) {
                // angle is in degrees, 15 per unit of strafeVelocity, clamped to ±45 for the yaw
                // and then to ±20 for the opposite roll; e.g. strafeVelocity 4 gives 60, so yaw 45
                // and roll -20.
                float angle = strafeVelocity * 15.0f;
                resetTransform();
                if (angle > 45.0f) {
                    angle = 45.0f;
                } else if (angle < -45.0f) {
                    angle = -45.0f;
                }
                // 0.017444445 is close to π/180, turning degrees into radians.
                rotateY(angle * 0.017444445f);
                if (angle > 20.0f) {
                    angle = 20.0f;
                } else if (angle < -20.0f) {
                    angle = -20.0f;
                }
                rotateZ(-angle * 0.017444445f);
            }

        }
    }
}
