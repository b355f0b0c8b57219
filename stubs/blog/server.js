// Stand-in for the design blog's server, which no registry serves. It answers
// POST /mysite/<blog>/get_items (form fields limit and, optionally, guid) with
// {"posts":[{"guid","title","imgurl","imgname"}]}: that blog's posts whose guid is above the one
// given, in guid order, at most limit of them. It serves the pictures that imgurl names from
// images/. The posts come from posts.json beside it. It listens on 127.0.0.1 only.
const http = require('http');
const fs = require('fs');
const path = require('path');

const port = Number(process.env.BLOG_PORT || 8087);
const blogs = JSON.parse(fs.readFileSync(path.join(__dirname, 'posts.json'), 'utf8'));

function getItems(req, res, posts) {
  let body = '';
  req.on('data', (chunk) => { body += chunk; });
  req.on('end', () => {
    const form = new URLSearchParams(body);
    const after = Number(form.get('guid') || 0);
    const limit = Number(form.get('limit'));
    const found = posts.filter((p) => p.guid > after).sort((a, b) => a.guid - b.guid).slice(0, limit)
      .map((p) => ({ guid: p.guid, title: p.title, imgurl: `http://${req.headers.host}/images/${p.imgname}`, imgname: p.imgname }));
    res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
    res.end(JSON.stringify({ posts: found }));
  });
}

http.createServer((req, res) => {
  const items = req.url.match(/^\/mysite\/(\w+)\/get_items$/);
  const image = req.url.match(/^\/images\/([\w-]+\.png)$/);
  if (req.method === 'POST' && items && blogs[items[1]]) {
    getItems(req, res, blogs[items[1]]);
  } else if (req.method === 'GET' && image && fs.existsSync(path.join(__dirname, 'images', image[1]))) {
    res.writeHead(200, { 'Content-Type': 'image/png' });
    fs.createReadStream(path.join(__dirname, 'images', image[1])).pipe(res);
  } else {
    res.writeHead(404);
    res.end();
  }
}).listen(port, '127.0.0.1');
