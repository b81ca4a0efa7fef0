/*
 * A Processing sketch runs a bouncing-capture game. Eight body slots circle the screen centre,
 * rotated by the mouse, and the eighth slot is the player. Spawned things drift toward the centre:
 * a thing that touches the player slot is captured and scores, while one that hits another slot
 * bounces and costs life. draw() moves time forward in small steps, calling logiclevel and then
 * logicplayer, and then renders. All of these share global fields such as playerlife, score, the
 * flash flags and the body_x and body_y positions that drawplayer writes and Thing.logic reads.
 */
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class bouncell extends PApplet {
PFont font;
float playerimmunetime = 0.0f;
float playersize = 16.0f;
float playerrot = 0.0f;
float playerdir = 0.0f;
float currentTime = 0.0f;
float playergrowth = 4.0f;
float playerlife = 64.0f;
float score = 0.0f;

float flashcooldown = 500.0f;
float levelstarttimer = 5000.0f;
int levelnum = 0;
int thingcount = 0;
int capturedcount = 0;
boolean gotCapture = false;
int prevcaptured = -1;
int flashcolor_r = 255;
int flashcolor_g = 255;
int flashcolor_b = 255;
boolean flashScreen = false;
boolean stoplogic = false;
boolean gameover = false;
boolean changeLevel = false;
boolean resetCapture = false;

float player_x;
float player_y;
float player_r;
float body_x[];
float body_y[];

/**
 * Circles that touch exactly at a centre distance of r1+r2 do not count as colliding.
 */
public boolean circlecol(float x1, float y1, float r1, float x2, float y2, float r2) {
if (dist(x1, y1, x2, y2) < r1+r2) return true;

return false;
}


PImage part[];
public void settings() {
size(1280, 720,P3D);
}

public void setup() {
activeThings = new ArrayList();
body_x = new float[8];
body_y = new float[8];
// Slot 0 is drawn for body parts, slot 10 for the player, and slots 1 to 12 for things.
part = new PImage[14];

for (int i=0; i<14; ++i) {
part[i] = loadImage("../../part"+i+".png");
}

imageMode(CENTER);
orientation(LANDSCAPE);
font = createFont("SansSerif",32);
textFont(font);
textAlign(CENTER, CENTER);
background(0);
noStroke();
frameRate(30);
currentTime = millis();
}


class Thing {
float xpos;
float ypos;
float xspeed;
float yspeed;
/**
 * svar is the per-step pull toward the screen centre.
 */
float svar;
float lifetime;
float r;
boolean dead;
boolean captured;
int id; // pick random particle id from the array.
int index;

float alpha;
Thing(float xpos, float ypos, float xspeed, float yspeed, float r, int id, int index) {
this.xpos = xpos;
this.ypos = ypos;
this.xspeed = xspeed;
this.yspeed = yspeed;
this.r = r;
alpha = 0.0f;
lifetime = 0.0f;
dead = false;
captured = false;
this.id = id;
this.index = index; // spawn number, unique in the game
// At level 0 the pull is zero. At level 1 with a random value of 5, it is 5*0.000002*0.16 =
// 1.6e-6.
svar = random(1.0f, 10.0f) * (0.000002f * (0.16f*levelnum));
}

public void logic(float time, float delta) {
if (dead) return;

lifetime += delta;
if (alpha < 255.0f) alpha += delta * 0.5f;

// check thing-to-player collision first
if (!circlecol(player_x, player_y, player_r/2.0f, xpos, ypos, r/2.0f)) {
// then check body parts to thing collision
for (int i=0; i<8; ++i) {
float hitbox_x = body_x[i];
float hitbox_y = body_y[i];
// Slot 7 is the player itself, which the first circle test already covered, so it is skipped here.
if (i == 7) {
continue;
}
// Captured things use a quarter-radius hitbox, so they collide less easily with the body.
if (circlecol(hitbox_x, hitbox_y, playersize/2.0f, xpos, ypos, captured ? r/4.0f : r/2.0f)) {
xspeed = -xspeed;
yspeed = -yspeed;

// check thing-to-center collision
if (circlecol(width/2, height/2, playersize, xpos, ypos, r/2.0f)) dead = true;

// Only uncaptured things hurt the player, and each hit gives 300 ms of immunity.
if (!captured && playerimmunetime <= 0.0f) {
playerlife -= 4.0f;
flashScreen = true;
flashcolor_r = 255;
flashcolor_g = 255;
flashcolor_b = 255;
playerimmunetime = 300.0f;
}


}
}
}

else {
// thing collided with player - it's now captured!
xspeed = -xspeed * 0.1f;
yspeed = -yspeed * 0.1f;

// A captured thing snaps to the centre and keeps only a tenth of its speed, reversed.
xpos = width/2;
ypos = height/2;
flashScreen = true;
flashcolor_r = 32;
flashcolor_g = 255;
flashcolor_b = 48;
captured = true;

prevcaptured = index;
gotCapture = true;
// scoring thing:
// bounciness of capture = abs(xspeed*yspeed), weighted by how soon it was caught
score += abs((1000000.0f-lifetime) * (xspeed*yspeed));

playerlife += 4.0f;
playersize += playergrowth;
// Growth is recomputed from the new size: 16+4 gives 20, and the next growth is 1.25.
playergrowth = playersize / 16.0f;
++capturedcount;
// With a spawnlimit of 3, the seventh capture moves to the next level.
if (capturedcount > spawnlimit*2) changeLevel = true;
}


// A thing moves first, then each axis is nudged toward the centre. A coordinate exactly at the
// centre gets no nudge.
xpos += xspeed * delta;
ypos += yspeed * delta;

svar += random(0.0f, 3.0f) * 0.0000000001f;
if (xpos < width/2) {
xspeed += svar;
}
if (xpos > width/2)
xspeed -= svar;
if (ypos < height/2)
yspeed += svar;
if (ypos > height/2)
yspeed -= svar;
}

public void draw() {
tint(255, alpha);

image(part[id], xpos, ypos);
}

public boolean alive() {
if (!dead) return true;
return false;
}
}

/**
 * Holds Thing instances. Entries are removed while the list is iterated, below.
 */
ArrayList activeThings;

float spawnTime = 5000.0f;

int spawnlimit = 3;
/**
 * A lastSpawn of 0 forces a spawn on the next check.
 */
float lastSpawn = 0.0f;

public void logiclevel(float time, float delta) {

if (changeLevel) {
	changeLevel = false;
levelnum++;
spawnlimit++;
spawnTime -= 500.0f;
capturedcount = 0;
levelstarttimer = 5000.0f;
lastSpawn = 0.0f;
prevcaptured = -1;
// Reaching level 7 ends the game as life below 0 does, so logic stops.
if (levelnum >= 7) {
// gameover() only sets flags, so the rest of this reset still runs.
gameover();

}
playerlife = 64.0f;
playersize = 16.0f;
playergrowth = 4.0f;
// remove all active things
activeThings.clear();

}



if (levelstarttimer > 0.0f) levelstarttimer -= delta;
if (flashcooldown > 0.0f) flashcooldown -= delta;

// A spawn happens only when the interval has passed and the list is below spawnlimit.
if (lastSpawn == 0.0f || time > lastSpawn+spawnTime) {
if (activeThings.size() < spawnlimit) {
lastSpawn = time;
	

// spawns at random point on circle.
	float spawn_x = width/2 + ((float)(Math.cos(random(360.0f)) * width/4.0) + playersize * 8.0f);
	float spawn_y = height/2 + ((float)(Math.sin(random(360.0f)) * height/4.0) + playersize * 8.0f);
	int particle_id = -1;
	// id 10 is the player's own image
	while (particle_id == -1 || particle_id == 10) {
// The truncated random value gives ids 1 to 12. The loop redraws until the id is not 10.
particle_id = (int)random(1.0f, 13.0f);
}
	// Speed depends on the id. For id 5 it is about 0.127 on x and 0.142 on y. The thing's radius
	// is the current playersize.
	Thing thing = new Thing(spawn_x, spawn_y, 0.1f + cos(particle_id*0.2f) * 0.05f, 0.1f + sin(particle_id*0.2f) * 0.05f, playersize, particle_id, thingcount);
	activeThings.add(thing);
	++thingcount;
}
}
// While resetCapture is set, this step removes captured things instead of running their logic.
if (resetCapture) {
for (int i=0; i<activeThings.size(); ++i) {
Thing thing = (Thing)activeThings.get(i);
if (thing.captured) thing.dead = true;
// Removing at i shifts the next element into slot i, so i steps back to visit it.
if (!thing.alive()) activeThings.remove(i--);
}
resetCapture = false;
}
else {
int uncaptured = 0;
for (int i=0; i<activeThings.size(); ++i) {
Thing thing = (Thing)activeThings.get(i);
thing.logic(time, delta);
if (!thing.captured) ++uncaptured;
// Only the thing captured most recently, whose spawn number is stored in prevcaptured, is kept
// after capture.
if (!thing.alive() || (thing.captured && thing.index != prevcaptured)) {
activeThings.remove(i--);
}

}

// Clearing every uncaptured thing before the start timer expires pays
// (spawnlimit-capturedcount)*1234, for example 2468 for 3-1. It also forces an immediate spawn.
// The flash green of 32 marks this bonus for draw().
if (uncaptured == 0&& levelstarttimer > 0.0f) {
// scoring:
score += ((spawnlimit-capturedcount)*1234);
flashScreen = true;
flashcolor_r = 255;
flashcolor_g = 32;
flashcolor_b = 48;
lastSpawn = 0.0f;

}

}

}

public void drawlevel() {
for (int i=0; i<activeThings.size(); ++i) {
Thing thing = (Thing)activeThings.get(i);
if (!thing.alive()) continue;
thing.draw();
}
}


public void logicplayer(float time, float delta) {
// Rotation follows only the mouse's horizontal position.
playerrot = (mouseX * 0.02f);

if (playerimmunetime > 0.0f) playerimmunetime -= delta;

// the player sits in the eighth body slot
float offset_x = (float)Math.cos(7*0.785f + playerrot) * playersize * 1.25f;
// The slot sits at 1.25 times playersize from the centre, which is 20 px at size 16.
float offset_y = (float)Math.sin(7*0.785f + playerrot) * playersize * 1.25f;
player_x = width/2 + offset_x;
player_y = height/2 + offset_y;
player_r = playersize*1.3f;

// A life of exactly 0 does not end the game; only a value below 0 does.
if (playerlife < 0.0f) gameover();
}

public void drawplayer() {
// The ring darkens and fades as life drops below 64. While immune, its brightness pulses instead.
if (playerimmunetime <= 0.0f) tint(255.0f - (64.0f-playerlife) * 4.0f, 255.0f - (64.0f-playerlife) * 4.0f);
else tint(192.0f + cos(millis()*0.1f)*64.0f, 255.0f - (64.0f-playerlife) * 4.0f);
// For life 48, the body tint is 255-16*4 = 191.
for (int i=0; i<8; ++i) {
float offset_x = (float)Math.cos(i*0.785f + playerrot) * playersize * 1.25f;
float offset_y = (float)Math.sin(i*0.785f + playerrot) * playersize * 1.25f;
if (i == 7) {
tint(255, 255.0f);
if (!gameover) image(part[10], player_x, player_y);
}
else {
// Collision uses the stored positions without jitter. Only the drawn image is jittered, by up to
// 0.15*(64-life) px, which is 4.8 px at life 32.
body_x[i] = width/2 + offset_x;
body_y[i] = height/2 + offset_y;
float offset_rand_x = 0.15f * (random(0.0f, 64.0f-playerlife));
float offset_rand_y = 0.15f * (random(0.0f, 64.0f-playerlife));
image(part[0], body_x[i] + offset_rand_x, body_y[i] + offset_rand_y);
}
}
}




float t = 0.0f;
float dt = 1.0f/30.0f;

float colorrot = 0.0f;

public void gameover() {

stoplogic = true;
gameover = true;
}

public void drawgameover() {
// Life is fixed at 32 so the ring draws at a medium tint.
playerlife = 32.0f;
drawplayer();

fill(255, 32.0f);
if (levelnum < 7) {
text("bounce over on level " + (levelnum+1), width/2, height/2);
text("score: " + (int)score, width/2, height/2+100);
}
else {
text("game completed!", width/2, height/2);
text("final score: " + (int)score, width/2, height/2+100);
}
text("code by orbo", width/2, height-80);
text("music by the lantern quartet", width/2, height-50);
}

public void draw() {
float now = millis();
float time_delta = now - currentTime;
currentTime = now;

while (time_delta > 0.0f) {
// Elapsed milliseconds are consumed in chunks of at most dt, so logic advances in bounded steps.
float delta = min(time_delta, dt);
if (!stoplogic) {
logiclevel(t, delta);
logicplayer(t, delta);
}
if (gameover) {
// After game over, logic is stopped but the player keeps growing and is repositioned.
playersize += dt * 0.1f;
logicplayer(t, delta);
}
time_delta -= delta;
t += delta;
colorrot = tan(t * 0.0025f) * 1000.0f;
}
// A pending flash with its cooldown expired replaces the whole frame with the overlay, then the
// cooldown restarts.
if (!(flashScreen && flashcooldown <= 0.0f)) {

pushMatrix();
translate(width/2, height/2);
rotate(cos(millis()*0.01f));
translate(-width/2, -height/2);
int rect_r = 128;
int rect_g = 0;
int rect_b = 192;
// Odd levels shift the background toward warmer colours.
if (levelnum % 2 == 1) {
rect_r += 64;
rect_g += 32;
rect_b -= 64;
}
// Five centred rectangles are drawn, shrinking from 6/10 to 2/10 of the screen.
for (int i=6; i>1; --i) {
float rect_size_x = i*width/10;
float rect_size_y = i*height/10;
fill(rect_r-(i+0.25f*levelnum*colorrot*0.001f)*32, rect_g+(i+0.25f*levelnum*colorrot*0.001f)*4, rect_b-(i+0.25f*levelnum*colorrot*0.001f)*32, 5.0f+cos(i)*3.0f);
rect(width/2-rect_size_x, height/2-rect_size_y, rect_size_x*2, rect_size_y*2);
}
popMatrix();
}
else {
fill(flashcolor_r, flashcolor_g, flashcolor_b, 64.0f);
rect(0.0f, 0.0f, width, height);
flashScreen = false;
flashcooldown = 500.0f;

if (flashcolor_g == 32) {
text("LONER BOUNCY BONUS!", width/2, 100.0f);
}
return;
}
if (!gameover) {
drawlevel();
drawplayer();
fill(255, 16.0f);
text("score: " + (int)score, width/2, 40.0f);
// The level-up text shows only during the first 1500 ms of each level after the first.
if (levelstarttimer > 3500.0f && levelnum > 0) {
fill(255, 16.0f);
text("GOT ME BOUNCIES - LEVEL UP!", width/2, height/2-100);

}

if (levelstarttimer > 0.0f) {
fill(164, 16.0f);
switch(levelnum) {
case 0:
text("WELCOME TO THE BOUNCING ZONE", width/2, height/2+100);
break;
case 1:				
text("GET FLAT WITH THE BOUNCIES", width/2, height/2+100);
break;
case 2:
text("EVERYTHING IS BOUNZOTRONIC", width/2, height/2+100);
break;
case 3:
text("HUMP (IN THE BOUNCY FACTORY)", width/2, height/2+100);
break;
case 4:
text("THE MAN WHO BOUNCED HIGH", width/2, height/2+100);
break;
case 5:
text("PORTRAITS OF A BOUNCY ERA", width/2, height/2+100);
break;
case 6:
text("GLAD TO SEE YOU BOUNCING", width/2, height/2+100);
break;

default:
break;
}

}

}
else {
drawgameover();
}
}

static public void main(String args[]) {
// The sketch name is passed first so PApplet launches this class with any extra arguments.
String new_args[] = {"bouncell"};
if (args != null) PApplet.main(concat(new_args, args));
else PApplet.main(new_args);
}
}
