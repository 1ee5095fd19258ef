#!/usr/bin/env python3
"""Small working replacement of the app's backend, which cannot be had here.

Serves the URLs that Config builds from its base address ("lanvoro.server"), answering each
from the data files in data/ and from what the app posted to it.

    python3 stubs/server/server.py [PORT [SECURE_PORT]]

PORT 0 picks a free port; the first line printed is "listening on PORT". The push endpoints are
also served over TLS on SECURE_PORT, with a certificate for 127.0.0.1 made at start; the second
line printed is "secure on PORT CERTIFICATE_FILE".
"""
import csv
import json
import os
import re
import ssl
import struct
import subprocess
import sys
import tempfile
import threading
import time
import unicodedata
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
ROUTES = []
LOCK = threading.Lock()
STORED = {}
STARTUP = {}


def route(method, pattern):
    """Registers fn(request, **groups) for METHOD and a path pattern; fn returns (status, body)."""
    def add(fn):
        ROUTES.append((method, re.compile('^' + pattern + '$'), fn))
        return fn
    return add


def load(*path):
    with open(os.path.join(DATA, *path), encoding='utf-8') as f:
        return json.load(f)


def store(name, entry):
    with LOCK:
        STORED.setdefault(name, []).append(entry)


class Request:
    def __init__(self, query, body, headers):
        self.query = {k: v[0] for k, v in parse_qs(query).items()}
        self.body = body
        self.headers = headers

    def json(self):
        return json.loads(self.body.decode('utf-8'))


# Endpoints, one group per part of the app.

# news, promotions, images

@route('GET', r'/(?P<country>\w+)/news')
def news(request, country):
    """The country's news items, newest first."""
    items = [n for n in load('news.json') if country in n['countries']]
    items.sort(key=lambda n: int(n['created']), reverse=True)
    return 200, {'status': 200, 'news': items}


@route('GET', r'/(?P<country>\w+)/promotions')
def promotions(request, country):
    """The country's promotions that have started and not yet ended."""
    now = time.time()
    return 200, {'promotions': [p for p in load('promotions.json') if country in p['countries']
                                and int(p['startdate']) <= now <= int(p['enddate'])]}


@route('GET', r'/images/(?P<path>.+)')
def image(request, path):
    """An image from data/images; NAME_crop_W_H.png and NAME_resize_W_H.png give NAME.png at
    W x H pixels (crop keeps the proportions and cuts the overflow, resize stretches)."""
    sized = re.match(r'^(.*)_(crop|resize)_(\d+)_(\d+)(\.\w+)$', path)
    name = sized.group(1) + sized.group(5) if sized else path
    file = os.path.normpath(os.path.join(DATA, 'images', name))
    if not file.startswith(os.path.join(DATA, 'images') + os.sep) or not os.path.isfile(file):
        return 404, {'status': 404}
    width, height, pixels = read_png(file)
    if sized:
        width, height, pixels = scale(width, height, pixels, int(sized.group(3)), int(sized.group(4)),
                                      sized.group(2) == 'crop')
    return 200, write_png(width, height, pixels)


def read_png(file):
    """Width, height and rows of RGBA pixels of an 8-bit RGB or RGBA PNG without interlace."""
    with open(file, 'rb') as f:
        data = f.read()
    pos, idat = 8, b''
    while pos < len(data):
        length, kind = struct.unpack('>I4s', data[pos:pos + 8])
        chunk = data[pos + 8:pos + 8 + length]
        if kind == b'IHDR':
            width, height, depth, colour = struct.unpack('>IIBB', chunk[:10])
        elif kind == b'IDAT':
            idat += chunk
        pos += 12 + length
    step = {2: 3, 6: 4}[colour]
    raw, stride, rows, prior = zlib.decompress(idat), width * step, [], bytearray(width * step)
    for y in range(height):
        kind, line = raw[y * (stride + 1)], bytearray(raw[y * (stride + 1) + 1:(y + 1) * (stride + 1)])
        for x in range(stride if kind else 0):
            a = line[x - step] if x >= step else 0
            b, c = prior[x], prior[x - step] if x >= step else 0
            p = a + b - c
            near = a if abs(p - a) <= abs(p - b) and abs(p - a) <= abs(p - c) else b if abs(p - b) <= abs(p - c) else c
            line[x] = (line[x] + (0, a, b, (a + b) // 2, near)[kind]) & 0xff
        rows.append([tuple(line[x:x + step]) + ((255,) if step == 3 else ()) for x in range(0, stride, step)])
        prior = line
    return width, height, rows


def scale(width, height, rows, new_width, new_height, crop):
    sx, sy = width / new_width, height / new_height
    if crop:
        sx = sy = min(sx, sy)
    left, top = (width - new_width * sx) / 2, (height - new_height * sy) / 2
    return new_width, new_height, [[rows[min(height - 1, int(top + (y + 0.5) * sy))][min(width - 1, int(left + (x + 0.5) * sx))]
                                    for x in range(new_width)] for y in range(new_height)]


def write_png(width, height, rows):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = b''.join(b'\x00' + bytes(v for pixel in row for v in pixel) for row in rows)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

# characteristics, measurements

MEASUREMENTS = []


@route('GET', r'/(?P<country>\w+)/characteristics')
def characteristics(request, country):
    bottles = load('characteristics.json').get(country)
    if bottles is None:
        return 404, {'status': 404}
    listed = []
    for bottle in bottles:
        shared = {k: v for k, v in bottle.items() if k not in ('step', 'tarra_value_0')}
        # One characteristic per tare weight; value_0 (empty) .. value_100 (full) fall by step.
        for tarra, value_0 in bottle['tarra_value_0']:
            values = {'value_%d' % (5 * i): value_0 - i * bottle['step'] for i in range(21)}
            listed.append(dict(shared, id=len(listed) + 1, tarra=tarra, **values))
    return 200, {'characteristics': listed}


@route('POST', r'/(?P<country>\w+)/measurement')
def measurement_post(request, country):
    posted = request.json()
    with LOCK:
        MEASUREMENTS.append(dict(posted, country=country))
    return 201, {'status': 201}


@route('GET', r'/(?P<country>\w+)/measurement')
def measurement_list(request, country):
    with LOCK:
        return 200, {'measurements': [m for m in MEASUREMENTS if m['country'] == country]}


# shops

@route('GET', r'/(?P<country>\w+)/shops')
def shops(request, country):
    """The country's shops from data/shops.csv, with their position as numbers."""
    with open(os.path.join(DATA, 'shops.csv'), encoding='utf-8') as f:
        rows = [row for row in csv.DictReader(f, delimiter=';') if row.pop('country') == country]
    if not rows:
        return 404, {'status': 404}
    for row in rows:
        row['latitude'], row['longitude'] = float(row['latitude']), float(row['longitude'])
    return 200, {'shops': rows}


# products, safety tips

def numbered(name, country):
    """The country's tips from data/NAME.json under the key NAME, numbered in order."""
    tips = load(name + '.json').get(country)
    if tips is None:
        return 404, {'status': 404}
    return 200, {name: [dict(tip, number=n) for n, tip in enumerate(tips, 1)]}


@route('GET', r'/(?P<country>\w+)/safetytips')
def safety_tips(request, country):
    return numbered('safetytips', country)


@route('GET', r'/(?P<country>\w+)/products')
def products(request, country):
    """The country's product catalogue (France downloads it); images under /images/."""
    items = load('products.json').get(country)
    if items is None:
        return 404, {'status': 404}
    return 200, {'products': items}


# bbq, bbq tips

def current(items, country, now):
    """The country's items whose period (startdate .. enddate, epoch seconds; empty is open) holds now."""
    return [i for i in items if country in i['countries']
            and int(i['startdate'] or 0) <= now <= int(i['enddate'] or now)]


@route('GET', r'/(?P<country>\w+)/bbq')
def bbq(request, country):
    data, now = load('bbq.json'), int(time.time())
    # Users' recipes newest first.
    ugc = sorted(current(data['ugc'], country, now), key=lambda recipe: -int(recipe['created']))
    return 200, {'status': 200, 'bbq': {'movies': current(data['movies'], country, now),
                                        'recipies': current(data['recipies'], country, now), 'ugc': ugc}}


@route('GET', r'/(?P<country>\w+)/bbqtips')
def bbq_tips(request, country):
    """The country's barbecue tips (France downloads them)."""
    return numbered('bbqtips', country)


# start-up status, contest entries, e-mail, push

@route('GET', r'/(?P<country>\w+)/startup')
def startup_status(request, country):
    """The intro of the country's running campaign; none until one is set."""
    with LOCK:
        return 200, {'status': 200, 'startup': STARTUP.get(country)}


@route('POST', r'/(?P<country>\w+)/startup')
def set_startup(request, country):
    """Starts a campaign: {"type": "share"} or {"type": "sonos"}; {} ends it."""
    campaign = request.json()
    with LOCK:
        STARTUP[country] = campaign if campaign.get('type') else None
    return 201, {'status': 201}


@route('POST', r'/(?P<country>[a-z]{2})/register')
def contest_entry(request, country):
    entry = request.json()
    post = (entry.get('description'), entry.get('youtube_url'), entry.get('image'))
    with LOCK:
        entries = STORED.setdefault('register', [])
        if any((e.get('description'), e.get('youtube_url'), e.get('image')) == post for e in entries):
            return 409, {'status': 409}
        if any(e.get('facebook_token') == entry.get('facebook_token') for e in entries):
            return 403, {'status': 403}
        entries.append(dict(entry, country=country))
    return 201, {'status': 201}

@route('POST', r'/(?P<country>\w+)/email')
def email_register(request, country):
    entry = request.json()
    if '@' not in str(entry.get('email', '')):
        return 400, {'status': 400}
    store('email', dict(entry, country=country))
    return 201, {'status': 201}


@route('POST', r'/push/register')
def push_register(request):
    entry = request.json()
    with LOCK:
        tokens = STORED.setdefault('push', [])
        tokens[:] = [t for t in tokens if t.get('device_id') != entry.get('device_id')]
        tokens.append(entry)
    return 201, {'status': 201}


@route('POST', r'/push/unregister')
def push_unregister(request):
    token = request.json()['token']
    with LOCK:
        tokens = STORED.setdefault('push', [])
        kept = [t for t in tokens if t['token'] != token]
        found = len(kept) < len(tokens)
        tokens[:] = kept
    return (201, {'status': 201}) if found else (404, {'status': 404})


@route('GET', r'/stored/(?P<name>\w+)')
def stored(request, name):
    with LOCK:
        return 200, list(STORED.get(name, []))

# places

def places():
    with open(os.path.join(DATA, 'places.csv'), encoding='utf-8') as f:
        return list(csv.DictReader(f, delimiter=';'))


def folded(text):
    """Lower case without accents, so "saint-e" finds "Saint-Étienne"."""
    return ''.join(c for c in unicodedata.normalize('NFD', text.lower()) if not unicodedata.combining(c))


@route('GET', r'/places/autocomplete/json')
def place_autocomplete(request):
    """The places of the asked country (components=country:CC) with a word that starts with the
    input, as Places autocomplete predictions."""
    country = request.query.get('components', '').partition('country:')[2]
    typed = folded(request.query.get('input', '').strip())
    found = [p for p in places() if p['country'] == country and typed
             and re.search(r'(^|[\s,-])' + re.escape(typed), folded(p['description']))]
    return 200, {'status': 'OK' if found else 'ZERO_RESULTS',
                 'predictions': [{'place_id': p['place_id'], 'description': p['description']} for p in found]}


@route('GET', r'/places/details/json')
def place_details(request):
    """The position of the place with this placeid, as a Places details result."""
    for p in places():
        if p['place_id'] == request.query.get('placeid'):
            location = {'lat': float(p['latitude']), 'lng': float(p['longitude'])}
            return 200, {'status': 'OK', 'result': {'name': p['description'], 'geometry': {'location': location}}}
    return 404, {'status': 'NOT_FOUND'}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.dispatch('GET')

    def do_POST(self):
        self.dispatch('POST')

    def dispatch(self, method):
        url = urlparse(self.path)
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        for route_method, pattern, fn in ROUTES:
            match = pattern.match(url.path)
            if route_method == method and match:
                status, answer = fn(Request(url.query, body, self.headers), **match.groupdict())
                break
        else:
            status, answer = 404, {'status': 404}
        if isinstance(answer, bytes):
            kind = 'image/png'
        else:
            answer, kind = json.dumps(answer).encode('utf-8'), 'application/json'
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)

    def log_message(self, form, *args):
        sys.stderr.write('server: ' + (form % args) + '\n')


def secure_server(port):
    folder = tempfile.mkdtemp(prefix='lanvoro-server-')
    cert, key = os.path.join(folder, 'cert.pem'), os.path.join(folder, 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '2',
                    '-subj', '/CN=127.0.0.1', '-addext', 'subjectAltName=IP:127.0.0.1,DNS:localhost',
                    '-keyout', key, '-out', cert], check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    return server, cert


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('listening on %d' % server.server_address[1], flush=True)
    secure, cert = secure_server(int(sys.argv[2]) if len(sys.argv) > 2 else 8766)
    print('secure on %d %s' % (secure.server_address[1], cert), flush=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    server.serve_forever()


if __name__ == '__main__':
    main()
