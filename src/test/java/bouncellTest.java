/*
 * JUnit tests call logiclevel, logicplayer and Thing.logic directly, then assert on the game's
 * public fields such as score, playerlife, levelnum and gameover. setUp gives each test a fresh
 * 1280x720 game with an empty thing list and eight-slot body arrays. Tests set any other state by
 * hand before the call under test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test drives one of the game's jobs through the logic that draw() runs, on a bouncell with no window.
class bouncellTest {
bouncell game;
float dt;

@BeforeEach
void setUp() {
game = new bouncell();
game.width = 1280;
game.height = 720;
game.activeThings = new ArrayList();
game.body_x = new float[8];
game.body_y = new float[8];
// Tests step with the game's own dt, so results match a normal frame.
dt = game.dt;
}

bouncell.Thing thingAt(float x, float y) {
// The new Thing is not added to activeThings, so tests add it themselves when logiclevel must see
// it.
return game.new Thing(x, y, 0.1f, 0.1f, 16.0f, 1, game.activeThings.size());
}

@Test
void thingsComeAtOnceWithinTheLimitAndNeverAsThePlayer() {
game.logiclevel(0.0f, dt);
assertEquals(1, game.activeThings.size());
for (int round=1; round<300; ++round) {
// Clearing on rounds 5, 10 and so on frees room, so spawning keeps being checked against
// spawnlimit.
if (round % 5 == 0) game.activeThings.clear();
game.logiclevel(round * (game.spawnTime + 1.0f), dt);
assertTrue(game.activeThings.size() <= game.spawnlimit);
for (Object o : game.activeThings) assertNotEquals(10, ((bouncell.Thing)o).id);
}
}

@Test
void mouseTurnsThePlayerPieceRoundTheRing() {
game.mouseX = 100;
game.logicplayer(0.0f, dt);
// The ring centre is (640, 360), half of the 1280x720 size set in setUp.
assertEquals(5.495f + 2.0f, (float)Math.atan2(game.player_y - 360, game.player_x - 640) + 2*(float)Math.PI, 0.001f);
assertEquals(20.0f, game.dist(640, 360, game.player_x, game.player_y), 0.01f);
}

@Test
void thingOnThePlayerPieceIsCaptured() {
game.logicplayer(0.0f, dt);
bouncell.Thing thing = thingAt(game.player_x, game.player_y);
thing.logic(0.0f, dt);
assertTrue(thing.captured);
assertTrue(game.score > 0.0f);
assertEquals(20.0f, game.playersize);
assertEquals(1.25f, game.playergrowth);
assertEquals(68.0f, game.playerlife);
assertEquals(1, game.capturedcount);
}

@Test
void ringHitTurnsTheThingBackAndCostsLifeOutsideImmunity() {
game.logicplayer(0.0f, dt);
game.body_x[2] = 640;
game.body_y[2] = 380;
bouncell.Thing thing = thingAt(640, 394);
thing.logic(0.0f, dt);
assertEquals(-0.1f, thing.xspeed, 0.001f);
assertFalse(thing.captured);
assertEquals(60.0f, game.playerlife);
assertTrue(game.flashScreen);
// After a further player step, the second hit leaves life at 60, so the first cost is not charged
// again.
game.logicplayer(0.0f, 100.0f);
thing.logic(0.0f, dt);
assertEquals(60.0f, game.playerlife);
}

@Test
void bonusOnlyWhileTheLevelStartTimerRuns() {
bouncell.Thing thing = thingAt(640, 360);
thing.captured = true;
game.activeThings.add(thing);
game.prevcaptured = 0;
game.capturedcount = 1;
game.lastSpawn = 1.0f;
game.logiclevel(2.0f, dt);
assertEquals(2 * 1234.0f, game.score);
assertTrue(game.flashScreen);
assertEquals(32, game.flashcolor_g);
assertEquals(0.0f, game.lastSpawn);

game.score = 0.0f;
// With the start timer zeroed, the same capture change adds no score.
game.levelstarttimer = 0.0f;
game.lastSpawn = 1.0f;
game.logiclevel(2.0f, dt);
assertEquals(0.0f, game.score);
}

@Test
void moreThanTwiceSpawnlimitCapturesLevelUp() {
game.logicplayer(0.0f, dt);
bouncell.Thing old = thingAt(100, 100);
game.activeThings.add(old);
game.capturedcount = 6;
// The capture raises capturedcount from 6 to 7.
thingAt(game.player_x, game.player_y).logic(0.0f, dt);
// Life is lowered so the check below shows level-up restoring it to 64.
game.playerlife = 10.0f;
game.logiclevel(50.0f, dt);
assertEquals(1, game.levelnum);
assertEquals(4, game.spawnlimit);
assertEquals(4500.0f, game.spawnTime);
assertEquals(64.0f, game.playerlife);
assertEquals(16.0f, game.playersize);
assertFalse(game.activeThings.contains(old));
assertEquals(1, game.activeThings.size());
}

@Test
void lifeBelowZeroEndsTheGame() {
game.playerlife = -1.0f;
game.logicplayer(0.0f, dt);
assertTrue(game.stoplogic);
assertTrue(game.gameover);
}

@Test
void finishingTheSeventhLevelCompletesTheGame() {
// Moving past level 6 into level 7 ends the game.
game.levelnum = 6;
game.changeLevel = true;
game.logiclevel(50.0f, dt);
assertEquals(7, game.levelnum);
assertTrue(game.gameover);
assertTrue(game.stoplogic);
}
}
