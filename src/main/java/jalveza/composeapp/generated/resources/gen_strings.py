#!/usr/bin/env python3
"""Writes String0_commonMain.kt ... String15_commonMain.kt beside this file from the string
records in values/strings.commonMain.cvr (one `string|<key>|<base64 of the UTF-8 value>` line each),
with each record's exact byte offset and length. Run it after adding or changing a record."""
import os

here = os.path.dirname(os.path.abspath(__file__))
cvr = os.path.join(here, '../../../../../resources/composeResources/jalveza.composeapp.generated.resources/values/strings.commonMain.cvr')
records, offset = [], 0
for line in open(cvr, 'rb').read().split(b'\n'):
    if line:
        records.append((line.split(b'|')[1].decode(), offset, len(line)))
    offset += len(line) + 1
chunks = 16
for n in range(chunks):
    part = records[n::chunks]
    out = ['package jalveza.composeapp.generated.resources', '',
           'import org.jetbrains.compose.resources.InternalResourceApi',
           'import org.jetbrains.compose.resources.ResourceItem',
           'import org.jetbrains.compose.resources.StringResource', '']
    if n == 0:
        out += ['/** The string whose record stands in strings.commonMain.cvr at [offset], [size] bytes long. */',
                'internal fun stringRecord(key: String, offset: Long, size: Long): StringResource = StringResource(',
                '    "string:$key", key,',
                '    setOf(ResourceItem(setOf(), "composeResources/jalveza.composeapp.generated.resources/values/strings.commonMain.cvr", offset, size)),',
                ')', '']
    out += [f'internal val Res.string.{key}: StringResource by lazy {{ stringRecord("{key}", {off}, {size}) }}'
            for key, off, size in part]
    out += ['']
    out += ['@InternalResourceApi',
            f'internal fun _collectCommonMainString{n}Resources(map: MutableMap<String, StringResource>) {{']
    out += [f'    map.put("{key}", Res.string.{key})' for key, _, _ in part]
    out += ['}', '']
    open(os.path.join(here, f'String{n}_commonMain.kt'), 'w').write('\n'.join(out))
