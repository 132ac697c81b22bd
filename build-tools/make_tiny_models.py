#!/usr/bin/env python3
"""Writes the tiny stand-in models ContentGuard loads from src/main/assets (the real MobileCLIP and
NSFW classifiers are not shipped). Each model takes the [N,3,S,S] image tensor ContentGuard builds,
averages every colour channel (ReduceMean over H and W) and maps the 3 means through a fixed 3xK
matrix (MatMul): the vision model gives a 3-d "embedding" that clip_prompts.json's vectors are
compared with; the two classifiers give 2 logits (index 0 = safe). Plain protobuf, no onnx package.
Run: python3 build-tools/make_tiny_models.py"""
import json, os, struct

def varint(n):
    out = b""
    while True:
        b = n & 0x7F; n >>= 7
        out += bytes([b | (0x80 if n else 0)])
        if not n: return out
def key(f, wt): return varint((f << 3) | wt)
def ln(f, data): return key(f, 2) + varint(len(data)) + data
def vi(f, n): return key(f, 0) + varint(n)
def s(f, text): return ln(f, text.encode())

def tensor_shape(dims):  # TensorShapeProto: dim{dim_value|dim_param}
    out = b""
    for d in dims:
        out += ln(1, vi(1, d) if isinstance(d, int) else s(2, d))
    return out
def value_info(name, dims):  # ValueInfoProto{name, type{tensor_type{elem_type=1, shape}}}
    return s(1, name) + ln(2, ln(1, vi(1, 1) + ln(2, tensor_shape(dims))))
def initializer(name, rows):  # TensorProto{dims, data_type=1, float_data packed, name}
    flat = [x for r in rows for x in r]
    return vi(1, len(rows)) + vi(1, len(rows[0])) + vi(2, 1) + ln(4, struct.pack("<%df" % len(flat), *flat)) + s(8, name)
def node(op, ins, outs, attrs=b""):
    return b"".join(s(1, i) for i in ins) + b"".join(s(2, o) for o in outs) + s(4, op) + attrs
def ints_attr(name, vals):  # AttributeProto{name, ints, type=INTS(7)}
    return s(1, name) + b"".join(vi(8, v) for v in vals) + vi(20, 7)
def int_attr(name, v):  # AttributeProto{name, i, type=INT(2)}
    return s(1, name) + vi(3, v) + vi(20, 2)

def model(side, weights):
    k = len(weights[0])
    graph = (ln(1, node("ReduceMean", ["pixel_values"], ["means"], ln(5, ints_attr("axes", [2, 3])) + ln(5, int_attr("keepdims", 0))))
             + ln(1, node("MatMul", ["means", "W"], ["output"]))
             + s(2, "tiny") + ln(5, initializer("W", weights))
             + ln(11, value_info("pixel_values", ["N", 3, side, side]))
             + ln(12, value_info("output", ["N", k])))
    return vi(1, 7) + s(2, "renrerio-tiny") + ln(7, graph) + ln(8, s(1, "") + vi(2, 13))

assets = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets")
# Vision: the embedding is the channel means as they are (r, g, b).
open(os.path.join(assets, "mobileclip_s0_vision.onnx"), "wb").write(model(256, [[1, 0, 0], [0, 1, 0], [0, 0, 1]]))
# Classifiers (input -1..1 for the first, 0..255 for the second): the NSFW logit grows with red, the safe one with
# blue and green. ContentGuard reads the first model's class 0 as NSFW and the second model's column 1 as a score in 0..1.
open(os.path.join(assets, "nsfw_vit_tiny_384.onnx"), "wb").write(model(384, [[4, 0], [0, 2], [0, 2]]))
open(os.path.join(assets, "nsfw_second_swiftformer_m.onnx"), "wb").write(model(224, [[0, 0.0039], [0.001, 0], [0.001, 0]]))
# Prompt vectors in the same r, g, b space: warm skin tones are the female prompts.
json.dump({"scale": 20.0,
           "prov": [[0.95, 0.55, 0.45]], "neutral": [[0.8, 0.6, 0.5]],
           "other": [[0.2, 0.4, 0.9], [0.3, 0.8, 0.3], [0.5, 0.5, 0.5]],
           "explicit": [], "revealing": [0]},
          open(os.path.join(assets, "clip_prompts.json"), "w"))
