// Stand-in for the camera library's image reader and its image processing request (obfuscated names kept; no device).
package androidx.camera.core

class e_2

class d_2
