precision mediump float;
varying vec2 uvs;
uniform sampler2D flareTexture;
uniform float brightness;
void main(){
	gl_FragColor = texture2D(flareTexture, uvs);
	gl_FragColor.a *= brightness;
}
