#!/usr/bin/env python3
# Swap package-0x7f resource type ids A<->B in an aapt .ap_ (resources.arsc + binary XML) and R.java, since Debian's aapt v1 forces attr=0x01.
"""Usage: swap_types.py <resources.ap_> <A> <B> [R.java files or dirs...]

Rewrites in place. Every resource id 0x7fAAxxxx becomes 0x7fBBxxxx and vice versa
(entry indexes unchanged); ids of other packages are never touched.
"""
import os
import re
import struct
import sys
import tempfile
import zipfile

REF_TYPES = {0x01, 0x02, 0x07, 0x08}  # Res_value REFERENCE, ATTRIBUTE, DYNAMIC_REFERENCE, DYNAMIC_ATTRIBUTE
A = B = 0


def u16(buf, off):
    return struct.unpack_from('<H', buf, off)[0]


def u32(buf, off):
    return struct.unpack_from('<I', buf, off)[0]


def swap_type(t):
    return B if t == A else A if t == B else t


def swap_id(buf, off):
    """Swap the resource id stored at buf[off:off+4] if it is 0x7fAAxxxx / 0x7fBBxxxx."""
    v = u32(buf, off)
    if v >> 24 == 0x7f:
        struct.pack_into('<I', buf, off, (v & 0xff00ffff) | swap_type((v >> 16) & 0xff) << 16)


def swap_value(buf, off):
    """Res_value {u16 size; u8 res0; u8 dataType; u32 data} at off."""
    if buf[off + 3] in REF_TYPES:
        swap_id(buf, off + 4)


def chunks(buf, start, end):
    """Yield (offset, type, headerSize, size) of consecutive ResChunk_headers in buf[start:end]."""
    while start + 8 <= end:
        typ, hsize, size = struct.unpack_from('<HHI', buf, start)
        if size < 8 or start + size > end:
            raise ValueError('corrupt chunk at 0x%x' % start)
        yield start, typ, hsize, size
        start += size


# ---------------------------------------------------------------- resources.arsc

def fix_type_chunk(buf, off, hsize):
    """ResTable_type: swap ids in every entry's values (simple, bag/map, compact)."""
    flags, count, entries_start = buf[off + 9], u32(buf, off + 12), u32(buf, off + 16)
    for i in range(count):
        if flags & 0x01:                       # FLAG_SPARSE: {u16 idx; u16 offset/4}
            eoff = (u32(buf, off + hsize + 4 * i) >> 16) * 4
        elif flags & 0x02:                     # FLAG_OFFSET16: u16 offset/4
            v = u16(buf, off + hsize + 2 * i)
            if v == 0xffff:
                continue
            eoff = v * 4
        else:
            eoff = u32(buf, off + hsize + 4 * i)
            if eoff == 0xffffffff:             # NO_ENTRY
                continue
        e = off + entries_start + eoff
        esize, eflags = u16(buf, e), u16(buf, e + 2)
        if eflags & 0x0008:                    # FLAG_COMPACT: dataType in high byte of flags
            if eflags >> 8 in REF_TYPES:
                swap_id(buf, e + 4)
        elif eflags & 0x0001:                  # FLAG_COMPLEX: ResTable_map_entry {.., parent, count}
            swap_id(buf, e + 8)
            m = e + esize
            for _ in range(u32(buf, e + 12)):  # ResTable_map {u32 name; Res_value value}
                swap_id(buf, m)
                swap_value(buf, m + 4)
                m += 12
        else:
            swap_value(buf, e + esize)


def fix_package(buf, off, hsize, size):
    if u32(buf, off + 8) != 0x7f:
        return
    # typeStrings pool: swap string (and style) offsets for indexes A-1 and B-1.
    p = off + u32(buf, off + 268)
    nstr, nsty, phs = u32(buf, p + 8), u32(buf, p + 12), u16(buf, p + 2)
    if max(A, B) > nstr:
        sys.exit('swap_types: package 0x7f has only %d types, cannot swap %d and %d' % (nstr, A, B))
    for base, n in ((p + phs, nstr), (p + phs + 4 * nstr, nsty)):
        if max(A, B) <= n:
            ia, ib = base + 4 * (A - 1), base + 4 * (B - 1)
            buf[ia:ia + 4], buf[ib:ib + 4] = buf[ib:ib + 4], buf[ia:ia + 4]
    struct.pack_into('<I', buf, p + 16, u32(buf, p + 16) & ~1)  # no longer SORTED
    # Sub-chunks: typeSpec (0x0202) starts a group, its types (0x0201) follow; anything else is kept as is.
    items = []  # [type_id, bytes] for groups, bytes for other chunks
    for c, typ, chs, csize in chunks(buf, off + hsize, off + size):
        if typ in (0x0201, 0x0202):
            buf[c + 8] = swap_type(buf[c + 8])
            if typ == 0x0201:
                fix_type_chunk(buf, c, chs)
            if typ == 0x0202 or not items or isinstance(items[-1], bytes) or items[-1][0] != buf[c + 8]:
                items.append([buf[c + 8], b''])
            items[-1][1] += bytes(buf[c:c + csize])
        else:
            items.append(bytes(buf[c:c + csize]))
    # Keep type groups in increasing id order (only within contiguous runs, so other chunks never move).
    out, run = [], []
    for it in items + [b'']:
        if isinstance(it, list):
            run.append(it)
            continue
        out += [g[1] for g in sorted(run, key=lambda g: g[0])] + [it]
        run = []
    buf[off + hsize:off + size] = b''.join(out)


def fix_arsc(data):
    buf = bytearray(data)
    for off, typ, hsize, size in chunks(buf, 0, len(buf)):
        if typ == 0x0002:                      # RES_TABLE_TYPE
            for p, ptyp, phs, psize in chunks(buf, off + hsize, off + size):
                if ptyp == 0x0200:             # RES_TABLE_PACKAGE_TYPE
                    fix_package(buf, p, phs, psize)
    assert len(buf) == len(data)
    return bytes(buf)


# ---------------------------------------------------------------- binary XML

def fix_xml(data):
    buf = bytearray(data)
    for off, typ, hsize, size in chunks(buf, u16(buf, 2), u32(buf, 4)):
        if typ == 0x0180:                      # RES_XML_RESOURCE_MAP_TYPE: u32[] of attr ids
            for i in range(off + hsize, off + size, 4):
                swap_id(buf, i)
        elif typ == 0x0102:                    # START_ELEMENT: ResXMLTree_attrExt after the node header
            ext = off + hsize
            start, asize, count = u16(buf, ext + 8), u16(buf, ext + 10), u16(buf, ext + 12)
            for i in range(count):             # ResXMLTree_attribute {ns, name, rawValue, Res_value}
                swap_value(buf, ext + start + i * asize + 12)
        elif typ == 0x0104:                    # CDATA: {u32 data; Res_value typedData}
            swap_value(buf, off + hsize + 4)
    return bytes(buf)


def fix_zip(path):
    fd, tmp = tempfile.mkstemp(prefix='.swap_types.', dir=os.path.dirname(os.path.abspath(path)))
    os.close(fd)
    try:
        with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
            for info in zin.infolist():
                data = zin.read(info)
                name = info.filename
                if name == 'resources.arsc':
                    data = fix_arsc(data)
                elif (name == 'AndroidManifest.xml' or (name.startswith('res/') and name.endswith('.xml'))) \
                        and data[:4] == b'\x03\x00\x08\x00':
                    data = fix_xml(data)
                out = zipfile.ZipInfo(name, info.date_time)
                out.compress_type, out.external_attr, out.create_system = \
                    info.compress_type, info.external_attr, info.create_system
                if out.compress_type == zipfile.ZIP_STORED:  # 4-byte align stored data (mmap-friendly)
                    out.extra = b'\0' * (-(zout.fp.tell() + 30 + len(name.encode())) % 4)
                zout.writestr(out, data)
            zout.comment = zin.comment
        os.replace(tmp, path)
    finally:
        if os.path.exists(tmp):
            os.unlink(tmp)


# ---------------------------------------------------------------- R.java

LITERAL = re.compile(rb'(?<![0-9A-Za-z_])(0[xX]7[fF])([0-9a-fA-F]{2})([0-9a-fA-F]{4})(?![0-9A-Za-z_])')


def fix_literal(m):
    t = int(m.group(2), 16)
    if t not in (A, B):
        return m.group(0)
    new = b'%02x' % swap_type(t)
    if re.search(rb'[A-F]', m.group(2) + m.group(3)):
        new = new.upper()
    return m.group(1) + new + m.group(3)


def fix_rjava(path):
    with open(path, 'rb') as f:
        old = f.read()
    new = LITERAL.sub(fix_literal, old)
    if new != old:
        with open(path, 'wb') as f:
            f.write(new)


def main(argv):
    global A, B
    if len(argv) < 4:
        sys.exit(__doc__)
    A, B = int(argv[2], 0), int(argv[3], 0)
    if not (1 <= A <= 255 and 1 <= B <= 255 and A != B):
        sys.exit('swap_types: A and B must be distinct type ids in 1..255')
    fix_zip(argv[1])
    for arg in argv[4:]:
        if os.path.isdir(arg):
            for root, _, files in os.walk(arg):
                if 'R.java' in files:
                    fix_rjava(os.path.join(root, 'R.java'))
        else:
            fix_rjava(arg)


if __name__ == '__main__':
    main(sys.argv)
