#!/usr/bin/env python3
"""Makes the binary files of the stand-in game folder once (see stubs/README.md):
game/texdb/gta3.img with a few DFF models, editor/ipls/city_stream0.ipl, and a plain PNG for
each texture the models name in editor/textures/. Standard library only; run from stubs/."""
import struct, zlib

VERSION = 0x1803FFFF


def section(kind, body):
    return struct.pack('<III', kind, len(body), VERSION) + body


def box_mesh(w, d, h):
    """A box standing on z = 0: 24 vertices (4 a face), 12 triangles."""
    x, y = w / 2, d / 2
    faces = [
        [(-x, -y, 0), (-x, y, 0), (x, y, 0), (x, -y, 0)],
        [(-x, -y, h), (x, -y, h), (x, y, h), (-x, y, h)],
        [(-x, -y, 0), (x, -y, 0), (x, -y, h), (-x, -y, h)],
        [(x, -y, 0), (x, y, 0), (x, y, h), (x, -y, h)],
        [(x, y, 0), (-x, y, 0), (-x, y, h), (x, y, h)],
        [(-x, y, 0), (-x, -y, 0), (-x, -y, h), (-x, y, h)],
    ]
    verts, uvs, tris = [], [], []
    for f in faces:
        base = len(verts)
        verts += f
        uvs += [(0, 1), (1, 1), (1, 0), (0, 0)]
        tris += [(base, base + 1, base + 2), (base, base + 2, base + 3)]
    return verts, uvs, tris


def pyramid_mesh(w, h):
    x = w / 2
    verts = [(-x, -x, 0), (x, -x, 0), (x, x, 0), (-x, x, 0), (0, 0, h)]
    uvs = [(0, 1), (1, 1), (1, 0), (0, 0), (0.5, 0.5)]
    tris = [(0, 2, 1), (0, 3, 2), (0, 1, 4), (1, 2, 4), (2, 3, 4), (3, 0, 4)]
    return verts, uvs, tris


def dff(name, mesh, texture, colour):
    verts, uvs, tris = mesh
    n = len(verts)
    frame = struct.pack('<9f3fii', 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, -1, 0)
    frames = section(0x0E, section(1, struct.pack('<I', 1) + frame)
                     + section(3, section(0x253F2FE, name.encode())))
    # flags: triangle list with positions (2), texture coordinates (4) and prelit colours (8)
    body = struct.pack('<HBBIII', 2 | 4 | 8, 1, 0, len(tris), n, 1)
    body += bytes(colour) * n
    body += b''.join(struct.pack('<2f', *uv) for uv in uvs)
    body += b''.join(struct.pack('<HHHH', b, a, 0, c) for a, b, c in tris)
    body += struct.pack('<4fII', 0, 0, 0, 50, 1, 0)
    body += b''.join(struct.pack('<3f', *v) for v in verts)
    tex = section(6, section(1, struct.pack('<HH', 0x1106, 0)) + section(2, texture.encode() + b'\0')
                  + section(2, b'\0') + section(3, b''))
    material = section(7, section(1, struct.pack('<I4BIIfff', 0, 255, 255, 255, 255, 0, 1, 1, 1, 1)) + tex
                       + section(3, b''))
    materials = section(8, section(1, struct.pack('<Ii', 1, -1)) + material)
    indices = [i for t in tris for i in t]
    binmesh = section(0x50E, struct.pack('<III', 0, 1, len(indices)) + struct.pack('<II', len(indices), 0)
                      + b''.join(struct.pack('<I', i) for i in indices))
    geometry = section(0x0F, section(1, body) + materials + section(3, binmesh))
    geometries = section(0x1A, section(1, struct.pack('<I', 1)) + geometry)
    atomic = section(0x14, section(1, struct.pack('<IIII', 0, 0, 5, 0)) + section(3, b''))
    return section(0x10, section(1, struct.pack('<III', 1, 0, 0)) + frames + geometries + atomic)


def img(entries):
    """Version 2 archive: "VER2", count, then offset and size in 2048-byte sectors and a 24-byte name."""
    header = b'VER2' + struct.pack('<I', len(entries))
    sector = (len(header) + 32 * len(entries) + 2047) // 2048
    table, data = b'', b''
    for name, blob in entries:
        size = (len(blob) + 2047) // 2048
        table += struct.pack('<II', sector, size) + name.encode().ljust(24, b'\0')
        data += blob.ljust(size * 2048, b'\0')
        sector += size
    head = header + table
    return head.ljust((len(head) + 2047) // 2048 * 2048, b'\0') + data


def png(path, rgba):
    raw = b''.join(b'\0' + bytes(rgba) * 8 for _ in range(8))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 8, 8, 8, 6, 0, 0, 0))
                           + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


models = [
    ('house', box_mesh(10, 8, 6), 'wall', (230, 220, 200, 255)),
    ('tower', box_mesh(6, 6, 30), 'wall', (200, 200, 210, 255)),
    ('tree', pyramid_mesh(4, 8), 'leaves', (120, 200, 120, 255)),
    ('crate', box_mesh(2, 2, 2), 'wood', (255, 230, 180, 255)),
]
open('game/texdb/gta3.img', 'wb').write(img([(m[0] + '.dff', dff(*m)) for m in models]))

# Binary stream placements of city.ipl: "bnry", count, 68 more header bytes, then 40-byte records
# of position, rotation (x, y, z, w), id, interior and lod.
placements = [(40, 60, 0, 100), (-30, 80, 0, 102), (10, -40, 0, 200)]
stream = b'bnry' + struct.pack('<I', len(placements)) + bytes(68)
for x, y, z, ide in placements:
    stream += struct.pack('<7fiii', x, y, z, 0, 0, 0, 1, ide, 0, -1)
open('editor/ipls/city_stream0.ipl', 'wb').write(stream)

for name, colour in [('wall', (200, 170, 140, 255)), ('leaves', (40, 150, 60, 255)), ('wood', (150, 100, 50, 255))]:
    png('editor/textures/' + name + '.png', colour)
