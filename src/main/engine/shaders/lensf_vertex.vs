attribute vec2 position;
// x, y: the flare's place on the screen from 0 to 1 (y down); z, w: its width and height.
uniform vec4 transform;
varying vec2 uvs;
void main(){
	uvs = position + vec2(0.5, 0.5);
	vec2 screen = position * transform.zw + transform.xy;
	gl_Position = vec4(screen.x * 2.0 - 1.0, 1.0 - screen.y * 2.0, 0.0, 1.0);
}
